/*
 * A scoped coroutine that hands its final state to the delegate continuation it wraps.
 * afterCompletion resumes the delegate through its interceptor with cancellable resumption, while
 * afterResume resumes it directly. Both first convert the state into a Result with recoverResult.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.recoverResult

open class DispatchedCoroutine<in T>(
    context: CoroutineContext,
    @JvmField val delegate: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {

    final override val isScopedCoroutine: Boolean get() = true

    /**
     * Links to the delegate's frame for stack traces, or null when the delegate is not a stack
     * frame.
     */
    final override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    override fun getStackTraceElement(): StackTraceElement? = null

    // Resumes through the intercepted continuation
    override fun afterCompletion(state: Any?) {
        delegate.intercepted().resumeCancellableWith(recoverResult(state, delegate))
    }

    // Resumes the continuation directly
    override fun afterResume(state: Any?) {
        delegate.resumeWith(recoverResult(state, delegate))
    }
}
