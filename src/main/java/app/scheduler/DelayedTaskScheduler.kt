/*
 * Arms a timeout for each started work token. After timeoutMillis, 90 minutes by default, the
 * launcher is told to stop that work unless cancel removes the pending runnable first. A map
 * guarded by lock pairs each token with its runnable so cancel can find it.
 */
package app.scheduler

import androidx.work.RunnableScheduler
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class DelayedTaskScheduler(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90L),
) {

    private val lock = Any()
    private val runnables = mutableMapOf<StartStopToken, Runnable>()

    fun schedule(token: StartStopToken) {
        val runnable = Runnable { launcher.stopWork(token, 3) }
        synchronized(lock) {
            // Scheduling the same token again replaces the stored runnable, so only the newest one
            // can then be cancelled.
            runnables.put(token, runnable)
        }
        runnableScheduler.scheduleWithDelay(timeoutMillis, runnable)
    }

    fun cancel(token: StartStopToken) {
        val runnable = synchronized(lock) {
            runnables.remove(token)
        }
        // Does nothing if the token was never scheduled or was already cancelled.
        runnable?.let(runnableScheduler::cancel)
    }
}
