/*
 * Default feature hook: reports disabled and creates no debug config.
 */
package app.feature

import android.content.Context

interface FeatureProvider {
    fun isEnabled(): Boolean = false

    fun create(context: Context): DebugConfig? = null
}
