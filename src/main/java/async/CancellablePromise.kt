/*
 * Extends a cancellable task with cancel hooks and with ways to finish or consume its held value.
 * The async variants only hand finish or consume to the given executor.
 */
package async

import java.util.concurrent.Executor
import task.CancellableTask

interface CancellablePromise : CancellableTask {
    fun addCancelable(cancelable: Cancelable)

    override fun onComplete()

    fun finish(block: (Any) -> Unit)

    fun addTask(task: CancellableTask) {
        addCancelable(Cancelable.fromTask(task))
    }

    /**
     * Finished means cancelled or done; Promise checks this to reject late work.
     */
    val isFinished: Boolean
        get() = isCancelled() || isDone()

    val isConsumed: Boolean

    fun consume(block: (Any) -> Unit)

    fun consumeAsync(executor: Executor, consumer: (Any) -> Unit) {
        executor.execute { consume(consumer) }
    }

    fun finishAsync(executor: Executor, consumer: (Any) -> Unit) {
        executor.execute { finish(consumer) }
    }
}
