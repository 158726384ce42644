/*
 * Chip whose chip and close icons are built from icon-font names, given in XML or through setters,
 * with helpers that colour the text, background and stroke together. Icon drawables take the tint
 * that is current at build time, which is why setIconWithTint sets the tint before the icon. The
 * long-click overrides swallow a NullPointerException from super on devices that
 * isSamsungOldDevice accepts.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import com.google.android.material.chip.Chip
import app.util2.ColorHelper.blendWithDark
import app.util2.ColorHelper.isDarkOrTransparent
import app.util2.DeviceUtils.isLightMode
import app.util2.DeviceUtils.isSamsungOldDevice
import app.util2.ColorHelper.isVeryLightColor
import app.res3.Styleable
import app.res3.ThemeAttrs

class ZenbefenMaterialChip : Chip {

    @Suppress("unused")
    constructor(context: Context) : super(context) {
        initIconsFromAttributes(context, null)
    }

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initIconsFromAttributes(context, attrs)
    }

    private fun initIconsFromAttributes(
        context: Context,
        attrs: AttributeSet?
    ) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                Styleable.ThemedChip
            )
            val leftIconName = a.getString(Styleable.ThemedChip_icon)
            val rightIconName = a.getString(Styleable.ThemedChip_closeIcon)
            a.recycle()

            // Runs even when the icon attribute is absent, so a missing name hides the chip icon
            // rather than keeping a style default.
            setZenbefenIcon(leftIconName)

            // The 12dp close icon size is applied whether or not a close icon name is given; the
            // close icon drawable itself is replaced only for a non-empty name.
            val iconSize = dpToPxInt(12)
            closeIconSize = iconSize.toFloat()

            if (!rightIconName.isNullOrEmpty()) {
                closeIcon = iconBuilderSized(this, rightIconName, iconSize).tint(
                    closeIconTint
                ).build()
            }
        }
    }

    /**
     * Tint is set first because setZenbefenIcon reads chipIconTint when it builds the drawable.
     */
    fun setIconWithTint(icon: Int, color: Int) {
        chipIconTint = ColorStateList.valueOf(resolveThemeColor(color))
        setZenbefenIcon(icon)
    }

    fun setZenbefenIcon(iconRes: Int) {
        setZenbefenIcon(resources.getString(iconRes))
    }

    fun setZenbefenIcon(iconName: String?) {
        // A non-empty name shows the icon and builds it at 16dp; null or empty hides the icon slot
        // and clears the drawable.
        chipIcon = iconName?.takeIf { it.isNotEmpty() }?.let {
            setChipIconVisible(true)
            iconBuilderSized(this, it, dpToPxInt(16)).tint(
                chipIconTint
            ).build()
        } ?: run {
            setChipIconVisible(false)
            null
        }
    }

    override fun performLongClick(): Boolean {
        // Device specific way to prevent NPE
        return if (isSamsungOldDevice()) {
            try {
                return super.performLongClick()
            } catch (ignore: NullPointerException) {
                true
            }
        } else {
            super.performLongClick()
        }
    }

    override fun performLongClick(x: Float, y: Float): Boolean {
        // Device specific way to prevent NPE
        return if (isSamsungOldDevice()) {
            try {
                return super.performLongClick(x, y)
            } catch (ignore: NullPointerException) {
                true
            }
        } else {
            super.performLongClick(x, y)
        }
    }

    @Suppress("unused")
    fun setColor(color: Int) {
        setTextColor(color)
        chipBackgroundColor = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 80)) // 31% opacity
        // Zero stroke width hides any border, and setContentAndBackgroundColor leaves the width
        // alone, so its stroke colour stays hidden after this call until the width changes.
        chipStrokeWidth = 0.0f
    }

    fun setContentAndBackgroundColor(color: Int) {
        chipBackgroundColor = ColorStateList.valueOf(color)
        chipStrokeColor = ColorStateList.valueOf(
            blendWithDark(color)
        )
        val textColor: ColorStateList
        // Branch order matters: a colour that counts as both dark-or-transparent and very light
        // takes the first branch. A mid colour falls to the mode check, which gives default
        // content in light mode and inverse content otherwise.
        if (isDarkOrTransparent(color)) {
            textColor = resolveColorStateList(ThemeAttrs.colorContentDefault)
        } else if (isVeryLightColor(color)) {
            textColor = resolveColorStateList(ThemeAttrs.colorContentInverse)
        } else if (isLightMode(resources.configuration)) {
            textColor = resolveColorStateList(ThemeAttrs.colorContentDefault)
        } else {
            textColor = resolveColorStateList(ThemeAttrs.colorContentInverse)
        }
        setTextColor(textColor)
        chipIconTint = textColor
    }

    companion object
}
