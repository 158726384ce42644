/*
 * Defines a one-method cancel contract, with factories that adapt a Future (cancelled with
 * interruption allowed) or a CancellableTask to it.
 */
package async

import java.util.concurrent.Future
import task.CancellableTask

interface Cancelable {
    fun cancel()

    companion object {
        fun fromFuture(future: Future<*>): Cancelable {
            return FunctionCancelable {
                future.cancel(true)
            }
        }

        fun fromTask(task: CancellableTask): Cancelable {
            return FunctionCancelable {
                task.cancel()
            }
        }
    }
}
