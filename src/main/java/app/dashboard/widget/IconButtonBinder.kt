/*
 * Copies an IconButton model onto the material button held by the base class: its shape, on/off
 * background and text colours, text size, shadow and the on/off labels. It then sets the button's
 * enabled and selected state from the mapped pin stream. bindWidget, getButtonType and
 * getCornerRadius all cast the widget to IconButton, so only IconButton widgets may reach this
 * binder. onButtonCreated runs on the fresh button view and applies the theme text appearance and
 * zero elevation. bindWidget later raises the elevation again, but only for solid, fully opaque
 * buttons with the shadow flag on.
 */
package app.dashboard.widget

import android.animation.AnimatorInflater
import android.animation.StateListAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.View
import androidx.core.widget.TextViewCompat
import app.res3.AnimatorIds
import app.res3.DimenIds
import app.res3.ThemeAttrs
import app.util2.StringUtils
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.IconButton
import cc.zenbefen.model.core.widget.controllers.StyledButton
import cc.zenbefen.theme.utils.ThemeIcons

class IconButtonBinder : MaterialButtonWidgetBase() {
    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)

        val iconButton = widget as IconButton

        shapeLayout?.shape = iconButton.shape

        materialButton?.let {
            it.setThemeColors(
                iconButton.getOffButtonState().themeBackgroundColor, iconButton.getOnButtonState().themeBackgroundColor,
                ButtonStyleMapper.getStyleIndex(iconButton.buttonStyle)
            )

            it.setTextThemeColors(iconButton.getOffButtonState().themeTextColor, iconButton.getOnButtonState().themeTextColor)

            // Only sizes 50 to 100 inclusive pass through as a percent. Any other value, such as 0
            // or 120, is sent as -1.
            if (iconButton.iconSize in 50..100) {
                it.setTextSizePercent(iconButton.iconSize)
            } else {
                it.setTextSizePercent(-1)
            }

            // Both branches set the animator and the elevation, so a view rebound from a shadowed
            // button to a plain one loses its shadow.
            if (iconButton.isShadowOn && isSolidOpaque(iconButton)) {
                // The state-list animator loads only above API 22. The elevation on the next line
                // is applied on every version.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    val animator: StateListAnimator? =
                        AnimatorInflater.loadStateListAnimator(view.context, AnimatorIds.iconButtonShadow)
                    it.stateListAnimator = animator
                }
                it.elevation = it.resources.getDimensionPixelSize(DimenIds.buttonShadowElevation).toFloat()
            } else {
                it.stateListAnimator = null
                it.elevation = 0f
            }

            // onText stays null when a theme icon name resolves to no drawable.
            var onText: CharSequence? = null
            if (iconButton.getOnButtonState().iconName != null) {
                // Names starting with "zenbefen" are resolved as theme icons. Any other name is shown
                // as text after hex escapes are unescaped.
                if (iconButton.getOnButtonState().iconName!!.startsWith("zenbefen")) {
                    val icon: Drawable? = ThemeIcons.getDrawable(
                        it.context,
                        ThemeIcons.IconSpec.parse(
                            iconButton.getOnButtonState()
                                .iconName
                        )
                    )
                    if (icon != null) {
                        // The icon is sized to a square the height of the current text size in
                        // pixels, so it scales with the text.
                        icon.setBounds(0, 0, it.textSize.toInt(), it.textSize.toInt())
                        // The single space is the character the ImageSpan replaces. The span range
                        // 0..1 covers exactly that character.
                        val span = SpannableStringBuilder(" ")
                        span.setSpan(ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        onText = span
                    }
                } else {
                    onText = StringUtils.unescapeHexChar(iconButton.getOnButtonState().iconName)
                }
            } else {
                onText = StringUtils.unescapeHexChar(iconButton.getOnButtonState().iconName)
            }


            // The off label is built the same way as the on label, from the off state's icon name.
            var offText: CharSequence? = null
            if (iconButton.getOffButtonState().iconName != null) {
                if (iconButton.getOffButtonState().iconName!!.startsWith("zenbefen")) {
                    val icon: Drawable? = ThemeIcons.getDrawable(
                        it.context,
                        ThemeIcons.IconSpec.parse(
                            iconButton.getOffButtonState()
                                .iconName
                        )
                    )
                    if (icon != null) {
                        icon.setBounds(
                            0, 0, it.textSize.toInt(),
                            it.textSize.toInt()
                        )
                        val span = SpannableStringBuilder(" ")
                        span.setSpan(ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        offText = span
                    }
                } else {
                    offText = StringUtils.unescapeHexChar(iconButton.getOffButtonState().iconName)
                }
            } else {
                offText = StringUtils.unescapeHexChar(iconButton.getOffButtonState().iconName)
            }

            // The on label comes first and the off label second, matching the order of the colour
            // setters above.
            it.setPlainText(onText, offText)
            val dataStream = mapPinStream(iconButton)
            // Push mode alone decides whether the button accepts presses.
            val enabled = iconButton.isPushMode
            // A non-interactive binder always shows the button unselected, whatever the stream
            // state.
            val selected = isInteractive && iconButton.isStateOn(dataStream)
            it.setSelectableAndSelected(enabled, selected)
        }
    }

    /**
     * The style, shape and edge are combined by ButtonStyleMapper into one index that the base
     * class uses as the button type.
     */
    override fun getButtonType(widget: Widget): Int {
        val buttonWidget = widget as IconButton
        return ButtonStyleMapper.getStyleShapeEdgeIndex(
            buttonWidget.buttonStyle,
            buttonWidget.shape,
            buttonWidget.edge
        )
    }

    override fun getCornerRadius(widget: Widget): Int {
        return (widget as IconButton).customCornersRadius
    }

    override fun onButtonCreated(button: WidgetZenbefenMaterialButton) {
        super.onButtonCreated(button)

        // resolveAttribute follows references, so tv.resourceId holds the final text appearance
        // style.
        val tv = TypedValue()
        button.context.theme.resolveAttribute(ThemeAttrs.iconButtonTextAppearance, tv, true)
        TextViewCompat.setTextAppearance(button, tv.resourceId)

        // Shadow starts off on a new button. bindWidget turns it on only when isSolidOpaque and
        // the shadow flag both hold.
        button.elevation = 0f
        button.setEllipsize(null)
    }

    companion object {
        // Shadow is only drawn for solid buttons whose both state backgrounds are fully opaque
        private fun isSolidOpaque(button: IconButton): Boolean {
            // Alpha 255 on both the on and off backgrounds means neither state is translucent. Any
            // lower alpha, or a non-SOLID style, disables the shadow.
            return button.buttonStyle === StyledButton.ButtonStyle.SOLID
                    && Color.alpha(button.getOnButtonState().backgroundColor) == 255
                    && Color.alpha(button.getOffButtonState().backgroundColor) == 255
        }
    }
}
