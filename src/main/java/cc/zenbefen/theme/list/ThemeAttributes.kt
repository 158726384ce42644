package cc.zenbefen.theme.list

import android.content.Context
import android.content.res.Resources
import android.util.SparseIntArray
import android.util.TypedValue
import java.lang.ref.WeakReference

/**
 * Resolves theme attributes and caches the resolved values.
 */
internal object ThemeAttributes {

    /**
     * Keyed by attribute id; holds values for the theme in [cachedTheme] only and is cleared when a
     * different theme is used.
     */
    private val cache: SparseIntArray by lazy { SparseIntArray() }

    private var cachedTheme: WeakReference<Resources.Theme>? = null

    /**
     * Resolve theme attribute. The resolved value is cached for next use.
     *
     * @param context context whose theme resolves the attribute.
     * @param resId attribute id to resolve.
     */
    fun resolveAttr(context: Context, resId: Int): Int {
        val theme = context.theme
        if (cachedTheme?.get() !== theme) {
            cache.clear()
            cachedTheme = WeakReference(theme)
        }
        if (cache.indexOfKey(resId) >= 0) {
            return cache[resId]
        }

        val typedValue = TypedValue()
        // References are followed to their final value. If the theme lacks the attribute, data
        // stays 0 and that 0 is cached as well.
        theme.resolveAttribute(resId, typedValue, true)

        cache.put(resId, typedValue.data)

        return typedValue.data
    }
}
