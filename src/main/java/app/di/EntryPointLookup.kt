/*
 * Resolves a Hilt entry point of the requested type from the application behind any given context.
 */
package app.di

import android.content.Context
import dagger.hilt.EntryPoints
import dagger.hilt.android.internal.Contexts

object EntryPointLookup {

    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        return EntryPoints.get(Contexts.getApplication(context.applicationContext), entryPoint)
    }
}
