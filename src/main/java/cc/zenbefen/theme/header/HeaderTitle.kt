/*
 * Builds a title that ends in a small colored dot and sets it on an app bar header.
 */
package cc.zenbefen.theme.header

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import app.res3.ThemeAttrs
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.color.MaterialColors
private fun buildTitleWithStatusIcon(
    view: View,
    name: String,
    drawableRes: Int
): SpannableStringBuilder {
    val txtBldr = SpannableStringBuilder(name)
    txtBldr.append("  ")
    // The dot covers only the last space; for "Lamp" the text grows to 7 characters and the span
    // runs from 6 to 7.
    val start = txtBldr.length
    txtBldr.append(" ")
    val end = txtBldr.length
    val size = 8.dpToPxInt()
    // ImageSpan.ALIGN_CENTER exists only on API 29 and later, so older devices use the default
    // alignment.
    val span = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(drawableRes)
            setStroke(
                1.dpToPxInt(),
                MaterialColors.getColor(view, ThemeAttrs.iconStrokeColor)
            )
            setBounds(0, 0, size, size)
        }.let { ImageSpan(it, ImageSpan.ALIGN_CENTER) }
    } else {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(drawableRes)
            setStroke(
                1.dpToPxInt(),
                MaterialColors.getColor(view, ThemeAttrs.iconStrokeColor)
            )
            setBounds(0, 0, size, size)
        }.let { ImageSpan(it) }
    }
    txtBldr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return txtBldr
}

fun AppBarHeader.setDeviceTitle(deviceName: String, status: LifecycleStatus?) {
    // A null status passes 0 as the dot color, and the result still goes through the title setter.
    title = buildTitleWithStatusIcon(this, deviceName, status?.colorInt ?: 0)
}
