package app.di

import android.content.Context

object EntryPointLookup {

    @JvmStatic
    fun <T> getEntryPoint(context: Context, entryPoint: Class<T>): T {
        // Only the application context is passed on, whatever context the caller gives.
        return Ue.a_2.a(Ye.a_2.a(context.applicationContext), entryPoint)
    }
}
