@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.undispatched

import app.coroutines.DispatchedCoroutine
import app.coroutines.ThreadContext
import app.coroutines.job.CompletedExceptionally
import app.coroutines.job.CoroutineSymbols
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume

/**
 * Starts [block] with [value] in the current thread without dispatching, inside the
 * thread context of [completion], and resumes [completion] with its result unless it suspends.
 */
fun <T> startCoroutineUndispatched(
    block: Function2<Any?, Continuation<Any?>, Any?>,
    value: Any?, completion: Continuation<T>
) {
    val c = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The block runs inside the completion's thread context. The finally restores the previous
        // context even when the block throws.
        val oldValue = ThreadContext.update(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (block as Function2<Any?, Continuation<T>, *>).invoke(value, c)
        } finally {
            ThreadContext.restore(context, oldValue)
        }
    } catch (e: Throwable) {
        // A throw from the block is delivered to the completion, not the caller. The return keeps
        // the completion from being resumed a second time.
        c.resumeWith(Result.failure(e))
        return
    }
    // If the block suspended, it resumes the completion itself later.
    if (result !== COROUTINE_SUSPENDED) @Suppress("UNCHECKED_CAST") c.resume(result as T)
}


/**
 * Invokes [block] with [value] and this coroutine as its completion without dispatching,
 * then completes this coroutine with the result unless the block suspends.
 */
internal fun <T> DispatchedCoroutine<T>.invokeUndispatched(
    value: Any?,
    block: Function2<Any?,
            Continuation<T>,
            Any?>
): Any? {
    val condition = try {
        block.invoke(value, this)
    } catch (e: Throwable) {
        // Wrapping the throw lets complete record it as a failure.
        CompletedExceptionally(e)
    }

    if (condition === COROUTINE_SUSPENDED)
        return COROUTINE_SUSPENDED

    val state = complete(condition)

    // Completion is still pending, so the caller sees a suspension.
    if (state === CoroutineSymbols.COMPLETING_RETRY)
        return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally)
        throw state.cause

    return CoroutineSymbols.unboxState(state)
}
