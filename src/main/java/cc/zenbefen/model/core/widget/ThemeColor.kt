package cc.zenbefen.model.core.widget

import android.graphics.Color
import android.os.Parcelable

import app.util2.toHashedHex

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A color that differs between the light and the dark app theme. Both are kept as the hex text
 * the server stores ("#RRGGBB", or "#AARRGGBB" with transparency) under the JSON keys "light" and
 * "dark"; lightColor and darkColor read them as color ints.
 */
@Parcelize
data class ThemeColor(
    var light: String? = null,
    var dark: String? = null,
) : Parcelable {

    /**
     * The same color for both themes.
     */
    constructor(color: Int) : this(color.toHashedHex(), color.toHashedHex())

    constructor(other: ThemeColor) : this(other.light, other.dark)

    @IgnoredOnParcel
    val lightColor: Int
        get() = parseColor(light)

    @IgnoredOnParcel
    val darkColor: Int
        get() = parseColor(dark)

    fun getColor(isLightTheme: Boolean): Int = if (isLightTheme) lightColor else darkColor

    /**
     * The light-theme color, which also stands for the color in single-color uses.
     */
    fun getColor(): Int = lightColor

    /**
     * Sets both themes to the one color.
     */
    fun setColor(color: Int) {
        val hex = color.toHashedHex()
        light = hex
        dark = hex
    }

    /**
     * Sets the color of one theme only.
     */
    fun setColor(hex: String?, isDarkMode: Boolean) {
        if (isDarkMode) {
            dark = hex
        } else {
            light = hex
        }
    }

    /**
     * The same pair with the light and dark colors swapped.
     */
    fun revert(): ThemeColor = ThemeColor(dark, light)

    /**
     * True when neither theme has a color yet.
     */
    fun isEmpty(): Boolean = light.isNullOrEmpty() && dark.isNullOrEmpty()

    companion object {
        /**
         * Used for a missing or unreadable color.
         */
        const val DEFAULT_COLOR: Int = Color.BLACK

        /**
         * Reads "#RRGGBB" or "#AARRGGBB"; the "#" may be left out. Null or text that is no color
         * gives DEFAULT_COLOR.
         */
        @JvmStatic
        fun parseColor(color: String?): Int {
            if (color.isNullOrEmpty()) {
                return DEFAULT_COLOR
            }
            return try {
                Color.parseColor(if (color.startsWith("#")) color else "#$color")
            } catch (e: IllegalArgumentException) {
                DEFAULT_COLOR
            }
        }

        /**
         * A separate copy, so edits to one widget's colors do not reach the other; null stays null.
         */
        @JvmStatic
        fun clone(themeColor: ThemeColor?): ThemeColor? = themeColor?.let { ThemeColor(it) }
    }
}
