/*
 * Wraps one Animator so callers can start it, and cancel it only while it is started; cancel also
 * tolerates a null animator.
 */
package cc.zenbefen.dashboard;

import android.animation.Animator;

class AnimatorHolder {

    private final Animator animator;

    AnimatorHolder(Animator animator) {
        this.animator = animator;
    }

    public void cancel() {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

    public void start() {
        animator.start();
    }
}
