package app.scheduler

import androidx.work.impl.A_2
import androidx.work.impl.O_2
import scheduling.DelayedRunner
import java.util.concurrent.TimeUnit

/**
 * Runs launcher.d for a token after timeoutMillis unless cancelled first. The default is 90
 * minutes, which is 5,400,000 ms.
 */
class DelayedTaskScheduler(
    private val runnableScheduler: DelayedRunner,
    private val launcher: O_2,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90L),
) {

    private val lock = Any()
    private val runnables = mutableMapOf<A_2, Runnable>()

    fun schedule(token: A_2) {
        val runnable = Runnable { launcher.d(token, 3) }
        synchronized(lock) {
            // A second schedule for the same token replaces the map entry, so cancel then reaches
            // only the newest runnable and the earlier one still fires.
            runnables.put(token, runnable)
        }
        // Posted outside the lock so the scheduler call never runs while holding it.
        runnableScheduler.runAfter(timeoutMillis, runnable)
    }

    fun cancel(token: A_2) {
        val runnable = synchronized(lock) {
            runnables.remove(token)
        }
        // An unknown or already-cancelled token gives null, so nothing is cancelled.
        runnable?.let(runnableScheduler::cancel)
    }
}
