/*
 * Picks the locale for app text: the first per-app locale, else the device default, kept only when
 * its language matches a supported entry and otherwise replaced by English. Two lookups apply this
 * check through different APIs, and a third lists the choices as Locale objects.
 */
package app.resources5

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import java.util.Locale

object AppLocales {

    /**
     * Entries are a language code or a language-region tag. English is not listed; it is the
     * fallback and heads getSupportedLocales.
     */
    private val supportedLanguages = arrayOf("de", "uk", "fr", "es", "pt-BR")

    fun getAppLocale(): Locale {
        val localeList = AppCompatDelegate.getApplicationLocales()
        val applicationLocale = if (localeList.isEmpty) {
            Locale.getDefault()
        } else localeList[0]

        if (applicationLocale == null) {
            return Locale.ENGLISH
        } else if (supportedLanguages.any { it.split("-")[0] == applicationLocale.language }) {
            return applicationLocale
        } else return Locale.ENGLISH
    }

    fun getAppLocaleFor(context: Context): Locale {
        val localeList = LocaleManagerCompat.getApplicationLocales(context)
        val applicationLocale = if (localeList.isEmpty) {
            Locale.getDefault()
        } else localeList[0]
        if (applicationLocale == null) {
            return Locale.ENGLISH
        } else if (applicationLocale.language in supportedLanguages) {
            return applicationLocale
        } else {
            val withScript = arrayListOf<String>();
            for (language in supportedLanguages) {
                if (language.contains("-")) {
                    withScript.add(language)
                }
            }
            for (language in withScript) {
                if (applicationLocale.language == language.split("-")[0]) {
                    return applicationLocale
                }
            }
        }
        return Locale.ENGLISH
    }

    fun getSupportedLocales(): Array<Locale> {
        val list = arrayListOf<Locale>()
        list.add(Locale.ENGLISH)
        for (localeString in supportedLanguages) {
            if (localeString.contains("-")) {
                val parts = localeString.split("-")
                val locale = Locale(parts[0], parts[1])
                list.add(locale)
            } else {
                val locale = Locale(localeString)
                list.add(locale)
            }
        }
        return list.toTypedArray()
    }
}
