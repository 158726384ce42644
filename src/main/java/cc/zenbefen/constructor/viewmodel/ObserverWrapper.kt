/*
 * Adapts a Kotlin function to a LiveData Observer, forwarding each value to it, and takes equality
 * and hash from the wrapped function so a new wrapper of one function matches an observer already
 * registered.
 */
package cc.zenbefen.constructor.viewmodel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverWrapper<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    // wrappers of the same function are equal
    override fun equals(other: Any?): Boolean {
        // Any Observer that also implements FunctionAdapter can match, not only ObserverWrapper.
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        function(value)
    }
}
