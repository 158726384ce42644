package app.devices2

import android.graphics.Typeface
import app.resources5.ResourceIds
import app.setup.LottieCompositionListener
import cc.zenbefen.theme.material.ThemeTypefaces
import cc.zenbefen.theme.utils.ThemeIcons
import com.airbnb.lottie.FontAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate

/**
 * Configures a Lottie animation to use the current app theme.
 *
 * This class:
 * - Applies the theme's icon font to the Lottie animation
 * - Sets the WiFi icon text dynamically based on the theme's default icon type
 */
class LottieThemeConfigurator : LottieCompositionListener {

    /**
     * Installs the icon font and the wifi glyph text once the composition has loaded.
     */
    override fun onCompositionLoaded(animationView: LottieAnimationView) {
        val typeface = ThemeTypefaces.getCachedTypeface(animationView.context)
        animationView.setFontAssetDelegate(ThemeIconFontDelegate(typeface))

        val icon = ThemeIcons.getDefaultIcon()
        // Type 2 icons carry their own glyph code; any other type falls back to the wifi glyph
        // string from resources.
        val wifiIconChar = if (icon.type == 2) {
            icon.code
        } else {
            animationView.resources.getString(ResourceIds.icon_wifi)
        }
        animationView.setTextDelegate(WifiTextDelegate(animationView, wifiIconChar))
    }

    /**
     * Font delegate that returns the theme's icon typeface for "Linearicons" font family.
     */
    internal class ThemeIconFontDelegate(
        private val typeface: Typeface?
    ) : FontAssetDelegate() {

        override fun fetchFont(fontFamily: String): Typeface? {
            // Only the "Linearicons" family gets the theme typeface; every other family gets null.
            return when (fontFamily) {
                "Linearicons" -> typeface
                else -> null
            }
        }
    }

    /**
     * Text delegate that provides the WiFi icon character for the "wifi" text of the "icon" layer.
     */
    internal class WifiTextDelegate(
        animationView: LottieAnimationView,
        private val wifiIconChar: String?
    ) : TextDelegate(animationView) {

        override fun getText(input: String, format: String): String? {
            return when {
                // Only the ("icon", "wifi") pair is substituted; every other text gets null.
                input == "icon" && format == "wifi" -> wifiIconChar
                else -> null
            }
        }
    }
}
