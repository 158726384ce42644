/*
 * Takes over only add animations and leaves the rest to DefaultItemAnimator. animateAdd stages a
 * row at zero alpha and START_SCALE and queues it. runPendingAnimations starts the default
 * animations and then the queued adds, and each add moves from pendingAdds to runningAdds until
 * its end callback reports it finished. Ending animations early settles both lists, and isRunning
 * counts them, so the list's finished signal also waits for the adds.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * The item animator of the settings and constructor lists: a row that appears fades in and grows
 * to its size through the given interpolator (an overshoot makes it pop); removals, moves and
 * changes animate as the default animator does.
 */
class OvershootItemAnimator(private val interpolator: Interpolator) : DefaultItemAnimator() {

    private val pendingAdds = ArrayList<RecyclerView.ViewHolder>()
    private val runningAdds = ArrayList<RecyclerView.ViewHolder>()

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        // Settles any animation still on this holder before it is staged again.
        endAnimation(holder)
        holder.itemView.alpha = 0f
        holder.itemView.scaleX = START_SCALE
        holder.itemView.scaleY = START_SCALE
        pendingAdds.add(holder)
        return true
    }

    override fun runPendingAnimations() {
        super.runPendingAnimations()
        // The queue is copied and cleared first, so adds queued while these start wait for the
        // next call.
        val adds = ArrayList(pendingAdds)
        pendingAdds.clear()
        for (holder in adds) {
            val view = holder.itemView
            runningAdds.add(holder)
            view.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(interpolator)
                .setDuration(addDuration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        dispatchAddStarting(holder)
                    }

                    // A cancel is followed by onAnimationEnd, so a cut-short add still reports
                    // finished there, after its view is put back to full size.
                    override fun onAnimationCancel(animation: Animator) {
                        reset(holder)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The view's animator is shared with later animations, so the listener is
                        // detached to keep it from firing for them.
                        view.animate().setListener(null)
                        // The remove acts as a guard, so each holder reports finished only once.
                        if (runningAdds.remove(holder)) {
                            dispatchAddFinished(holder)
                            dispatchFinishedWhenDone()
                        }
                    }
                })
                .start()
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        item.itemView.animate().cancel()
        // A queued add that never started has no listener to finish it, so it is restored and
        // reported here.
        if (pendingAdds.remove(item)) {
            reset(item)
            dispatchAddFinished(item)
        }
        super.endAnimation(item)
    }

    override fun endAnimations() {
        for (holder in ArrayList(pendingAdds)) {
            endAnimation(holder)
        }
        for (holder in ArrayList(runningAdds)) {
            holder.itemView.animate().cancel()
        }
        super.endAnimations()
    }

    override fun isRunning(): Boolean =
        pendingAdds.isNotEmpty() || runningAdds.isNotEmpty() || super.isRunning()

    private fun reset(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
        holder.itemView.scaleX = 1f
        holder.itemView.scaleY = 1f
    }

    private fun dispatchFinishedWhenDone() {
        if (!isRunning) {
            dispatchAnimationsFinished()
        }
    }

    private companion object {
        const val START_SCALE = 0.8f
    }
}
