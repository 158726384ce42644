package cc.zenbefen.theme.list

import android.content.Context
import android.util.SparseIntArray
import android.util.TypedValue

/**
 * Resolves theme attributes and caches the resolved values.
 */
internal object ThemeAttributes {

    /**
     * Keyed by attribute id only, so the value resolved through the first context is returned for
     * every later context and theme.
     */
    private val cache: SparseIntArray by lazy { SparseIntArray() }

    /**
     * Resolve theme attribute. The resolved value is cached for next use.
     *
     * @param context context whose theme resolves the attribute.
     * @param resId attribute id to resolve.
     */
    fun resolveAttr(context: Context, resId: Int): Int {
        if (cache.indexOfKey(resId) >= 0) {
            return cache[resId]
        }

        val typedValue = TypedValue()
        // References are followed to their final value. If the theme lacks the attribute, data
        // stays 0 and that 0 is cached as well.
        context.theme.resolveAttribute(resId, typedValue, true)

        cache.put(resId, typedValue.data)

        return typedValue.data
    }
}
