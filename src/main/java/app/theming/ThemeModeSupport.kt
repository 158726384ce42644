package app.theming

import com.google.android.material.color.DynamicColors

/**
 * The "material" theme mode takes its colours from the system's wallpaper colours, which only
 * devices with dynamic colours have.
 */
fun isThemeModeSupported(): Boolean = DynamicColors.isDynamicColorAvailable()
