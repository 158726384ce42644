package cc.zenbefen.theme.material

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

/**
 * Draws the text in the given weight of its current typeface (500, medium, by default). Before
 * Android 9 only bold (600 and above) or normal can be picked.
 */
fun TextView.setTextFontWeight(weight: Int = 500) {
    typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface.create(typeface, weight, false)
    } else {
        Typeface.create(typeface, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
    }
}
