/*
 * Suspends until a Task finishes, then returns its result or throws its exception. The listener
 * runs on the direct executor, so the coroutine resumes on the thread that completes the task.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T> Task<T>.await(): T = awaitInternal(null)

private suspend fun <T> Task<T>.awaitInternal(source: CancellationTokenSource?): T {
    // A failure exception takes precedence over cancellation; a cancelled task without one throws
    // CancellationException.
    if (isComplete) {
        (exception)?.let { throw it }
        return if(isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            result
        }
    }
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(MoreExecutors.directExecutor(), OnCompleteListener { task ->
            if(task.exception == null){
                if (task.isCanceled) cont.cancel()
                else cont.resume(task.result)
            }else{
                cont.resumeWithException(task.exception!!)
            }
        })

        // When a token source is given, cancelling the coroutine also cancels the task. await
        // passes null, so nothing is registered.
        source?.let { cont.invokeOnCancellation { source.cancel() } }
    }
}
