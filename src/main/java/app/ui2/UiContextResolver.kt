/*
 * Unwraps a context until it reaches an Activity or an InputMethodService, and returns that
 * context.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.inputmethodservice.InputMethodService

object UiContextResolver {
    fun getUiContext(context: Context): Context {
        var ctx = context
        // Both target types are wrappers themselves, so they are checked inside the loop. A null
        // base context returns the current wrapper, and reaching a context that is not a wrapper
        // throws.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            if (ctx is InputMethodService) {
                return ctx
            }
            val baseContext: Context = ctx.getBaseContext() ?: return ctx
            ctx = baseContext
        }

        throw IllegalArgumentException(
            "Context $context is not a UiContext"
        )
    }
}
