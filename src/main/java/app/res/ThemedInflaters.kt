/*
 * Builds a LayoutInflater for previews that forces a chosen day or night mode, whatever the device
 * setting is. It uses the template's preview theme, or Theme_Preview when none is set.
 */
package app.res

import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import app.res3.StyleRes
import app.templates.ConstructorSettings

object ThemedInflaters {

    fun createThemedInflater(
        context: Context,
        constructorSettings: ConstructorSettings,
        isDarkMode: Boolean,
    ): LayoutInflater {
        val dayNightFlag = if (isDarkMode) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
        val wrapper = ContextThemeWrapper(
            context,
            constructorSettings.previewThemeResId ?: StyleRes.Theme_Preview,
        ).apply {
            // Applied immediately, because ContextThemeWrapper rejects an override once its
            // resources have been used.
            applyOverrideConfiguration(createOverrideConfiguration(context, dayNightFlag))
        }
        val themedInflater = LayoutInflater.from(wrapper)
        return themedInflater
    }

    private fun createOverrideConfiguration(context: Context, dayNightFlag: Int): Configuration {
        return Configuration(context.resources.configuration).apply {
            // Works on a copy, clears only the night bits and then sets the flag. For example,
            // 0x21 (normal, night yes) with dark mode off becomes 0x11.
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or dayNightFlag
        }
    }
}
