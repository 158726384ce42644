/*
 * Derives a Locale from the currently selected input method subtype. On API 24 and later the
 * subtype's language tag is tried first. The older locale string is the fallback. Null is returned
 * when the service or subtype is unavailable, or when both strings are empty.
 */
package app.util3

import android.app.Application
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager
import java.util.Locale

class SystemLocaleProvider(private val application: Application) :
    ActionMarkerE {
    override fun getCurrentLocale(): Locale? {
        val service =
            application.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return null
        val locale = service.currentInputMethodSubtype ?: return null
        var result: Locale? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val tag = locale.languageTag
            if (tag.isNotEmpty()) {
                result = Locale.forLanguageTag(tag)
            }
        }
        // The fallback runs below API 24, and also on newer versions when the language tag is
        // empty.
        if (result == null) {
            val localeStr = locale.locale
            if (localeStr.isNotEmpty()) {
                result = Locale(localeStr)
            }
        }
        return result
    }
}
