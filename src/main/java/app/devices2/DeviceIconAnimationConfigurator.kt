/*
 * Themes a Lottie device-icon animation when it is handed the animation view. It installs an icon
 * font and a text delegate for the wifi glyph, and resolves four theme color attributes against
 * the view. It then registers a listener that applies those colors to named layers when a
 * composition is delivered. The colors are resolved up front, so the listener captures fixed ints
 * rather than reading the theme again. The two nested delegates each answer only one font family
 * or one text key and return null for anything else.
 */
package app.devices2

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import androidx.annotation.AttrRes
import app.res3.ThemeAttrs
import app.resources5.ResourceIds
import app.setup.LottieCompositionListener
import cc.zenbefen.theme.material.ThemeTypefaces
import cc.zenbefen.theme.utils.ThemeIcons
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.TextDelegate
import com.airbnb.lottie.model.KeyPath
import com.google.android.material.color.MaterialColors

/**
 * Configures the multi-color device icon animation.
 *
 * @param fillColor Theme color attribute for the "smartphone" layer.
 * @param ballColor Theme color attribute for the "device" layer.
 * @param smartphoneColor Theme color attribute for the "ball" layer.
 * @param iconColor Theme color attribute for the "icon" layer; replaced by
 * [ThemeAttrs.iconFallbackColor] when it resolves to the same color as [ballColor].
 */
class DeviceIconAnimationConfigurator(
    @param:AttrRes private val fillColor: Int = ThemeAttrs.defaultDeviceColor,
    @param:AttrRes private val ballColor: Int = ThemeAttrs.defaultDeviceColor,
    @param:AttrRes private val smartphoneColor: Int = ThemeAttrs.defaultIconColor,
    @param:AttrRes private val iconColor: Int = ThemeAttrs.defaultIconColor
) : LottieCompositionListener {

    override fun onCompositionLoaded(animationView: LottieAnimationView) {
        // Icon font + wifi glyph text delegate
        val typeface = ThemeTypefaces.getCachedTypeface(animationView.context)
        animationView.setFontAssetDelegate(DeviceIconFontDelegate(typeface))
        val icon = ThemeIcons.getDefaultIcon()
        // Icons of type 2 supply their own code as the glyph; any other type falls back to the
        // wifi string resource.
        val wifiIconChar = if (icon.type == 2) {
            icon.code
        } else {
            animationView.resources.getString(ResourceIds.icon_wifi)
        }
        animationView.setTextDelegate(DeviceIconTextDelegate(animationView, wifiIconChar))

        // Theme-driven layer colors
        val ballColorResolved = MaterialColors.getColor(animationView, ballColor)
        val fillColorResolved = MaterialColors.getColor(animationView, fillColor)
        val smartphoneColorResolved = MaterialColors.getColor(animationView, smartphoneColor)
        // If the icon color equals the resolved ball color, which is also the device layer's
        // color, the fallback attribute is resolved instead. For example, if both resolve to the
        // same blue, the icon gets iconFallbackColor's color.
        val iconColorResolved = MaterialColors.getColor(animationView, iconColor).let { resolvedIconColor ->
            if (resolvedIconColor == ballColorResolved) {
                MaterialColors.getColor(animationView, ThemeAttrs.iconFallbackColor)
            } else {
                resolvedIconColor
            }
        }

        // Layer mapping: the device layer gets the ball color, the ball layer gets the smartphone
        // color, the smartphone layer gets the fill color, and the icon layer gets the icon color.
        animationView.addLottieOnCompositionLoadedListener { composition ->
            applyLayerColors(
                animationView = animationView,
                deviceColor = ballColorResolved,
                ballColor = smartphoneColorResolved,
                smartphoneOutlineColor = fillColorResolved,
                deviceIconColor = iconColorResolved,
                composition = composition
            )
        }
    }

    /**
     * The three shape layers are tinted through a color filter on their Group 1 fill. The icon
     * color is set as a plain COLOR value on whatever KeyPath("icon") matches.
     */
    private fun applyLayerColors(
        animationView: LottieAnimationView,
        deviceColor: Int,
        ballColor: Int,
        smartphoneOutlineColor: Int,
        deviceIconColor: Int,
        composition: LottieComposition
    ) {

        animationView.addValueCallback(
            KeyPath("device", "Group 1", "Fill 1"),
            LottieProperty.COLOR_FILTER
        ) { deviceColorFilter(deviceColor) }
        animationView.addValueCallback(
            KeyPath("ball", "Group 1", "Fill 1"),
            LottieProperty.COLOR_FILTER
        ) { ballColorFilter(ballColor) }
        animationView.addValueCallback(
            KeyPath("smartphone", "Group 1", "Fill 1"),
            LottieProperty.COLOR_FILTER
        ) { smartphoneColorFilter(smartphoneOutlineColor) }
        animationView.addValueCallback(
            KeyPath("icon"),
            LottieProperty.COLOR
        ) { deviceIconColor }
    }

    /**
     * SRC_ATOP paints the color only where the layer already has pixels and keeps their alpha, so
     * the shape's outline and transparency stay as drawn.
     */
    private fun deviceColorFilter(deviceColor: Int): ColorFilter {
        return PorterDuffColorFilter(deviceColor, PorterDuff.Mode.SRC_ATOP)
    }

    private fun ballColorFilter(ballColor: Int): ColorFilter {
        return PorterDuffColorFilter(ballColor, PorterDuff.Mode.SRC_ATOP)
    }

    private fun smartphoneColorFilter(smartphoneColor: Int): ColorFilter {
        return PorterDuffColorFilter(smartphoneColor, PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Font delegate that returns the theme's icon typeface for "Linearicons" font family.
     */
    internal class DeviceIconFontDelegate(
        private val typeface: Typeface?
    ) : FontAssetDelegate() {

        /**
         * Only the Linearicons family maps to the theme typeface, which may itself be null; other
         * families get null.
         */
        override fun fetchFont(fontFamily: String): Typeface? {
            return when (fontFamily) {
                "Linearicons" -> typeface
                else -> null
            }
        }
    }

    /**
     * Text delegate that provides the WiFi icon character for the "wifi" text of the "icon" layer.
     */
    internal class DeviceIconTextDelegate(
        animationView: LottieAnimationView,
        private val wifiIconChar: String?
    ) : TextDelegate(animationView) {

        /**
         * Only the icon input with the wifi format is replaced by the glyph; every other text gets
         * null.
         */
        override fun getText(input: String, format: String): String? {
            return when {
                input == "icon" && format == "wifi" -> wifiIconChar
                else -> null
            }
        }
    }

}
