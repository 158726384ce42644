package icons

import android.content.Context
import cc.zenbefen.model.additional.Icon
import com.google.gson.Gson

/**
 * The icon-font glyphs the icon picker offers, read from the app's `assets/icons.json` (an array
 * in [Icon]'s JSON form: `tempChar`, `ligatures`, `code`). The parsed list is kept for the life of
 * the process, so a picker opened again shows it at once.
 */
class IconRepository {

    fun cachedIcons(): Array<Icon>? = cache

    fun cacheIcons(icons: Array<Icon>) {
        cache = icons
    }

    companion object {
        @Volatile
        private var cache: Array<Icon>? = null

        /** Reads the glyph list; runs on a loader thread. */
        fun parse(context: Context): Array<Icon> {
            return context.assets.open("icons.json").reader().use {
                Gson().fromJson(it, Array<Icon>::class.java)
            }
        }
    }
}
