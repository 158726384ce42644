package colors

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * Reads colors from the theme by attribute.
 */
object ColorResolver {

    /** The color the view's theme gives the attribute; 0 when the theme has none. */
    @JvmStatic
    @ColorInt
    fun resolveColor(view: View, @AttrRes attr: Int): Int = resolveColor(view.context, attr, 0)

    /** The color the theme gives the attribute, or defaultColor when the theme has none. */
    @JvmStatic
    @JvmOverloads
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int, @ColorInt defaultColor: Int = 0): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return defaultColor
        }
        return if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            context.getColor(value.resourceId)
        } else {
            value.data
        }
    }
}
