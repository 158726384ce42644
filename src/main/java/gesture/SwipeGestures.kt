/*
 * Replaces ViewPager2's built-in swiping with a gesture detector that only moves one page forward
 * on a fast leftward fling and turns single taps into clicks. Touch events reach the detector
 * through an OnTouchListener. In portrait, the parent is asked not to intercept touches from down
 * until up or cancel. There is no gesture that moves back a page.
 */
package gesture

import android.content.res.Configuration
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

fun ViewPager2.enableSwipeNavigation() {
    val listener: GestureDetector.SimpleOnGestureListener =
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return true
            }

            // Returning true for down makes the touch listener report the gesture as handled, so
            // the later events of the same gesture keep arriving.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val absDiffX = abs(velocityX)
                val absDiffY = abs(velocityY)
                // A fling that is mostly vertical is consumed without changing the page.
                if (absDiffY > absDiffX) {
                    return true
                }
                // The finger must move left faster than 199 px/s: a velocityX of -500 advances,
                // while -150 or any rightward fling does nothing.
                val positiveDirection = velocityX < -199
                if (positiveDirection) {
                    val from = this@enableSwipeNavigation.currentItem
                    val to = from + 1
                    val adapter = this@enableSwipeNavigation.adapter ?: return true
                    // On the last page nothing happens: with 3 items at index 2, to is 3, which is
                    // not below 3.
                    if (to < adapter.itemCount) {
                        this@enableSwipeNavigation.setCurrentItem(to, true)
                    }
                }
                return true
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                this@enableSwipeNavigation.performClick()
                return true
            }
        }

    // disable built-in swiping; touches go through the gesture detector below
    setUserInputEnabled(false)

    val gestureDetector = GestureDetectorCompat(context, listener)
    // Long press is off, so holding the finger still never turns the gesture into a long press.
    gestureDetector.setIsLongpressEnabled(false)

    setOnTouchListener { v: View, event: MotionEvent ->
        handleTouch(gestureDetector, v, event)
    }
}

/**
 * In landscape the parent may still intercept touches. The detector's result is returned as the
 * listener's result.
 */
private fun handleTouch(gestureDetector: GestureDetectorCompat, v: View, event: MotionEvent): Boolean {
    val orientation = v.resources.configuration.orientation
    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        if (event.action == MotionEvent.ACTION_DOWN) {
            v.parent.requestDisallowInterceptTouchEvent(true)
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            v.parent.requestDisallowInterceptTouchEvent(false)
        }
    }
    return gestureDetector.onTouchEvent(event)
}
