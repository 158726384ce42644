/*
 * Base for tiles that show a level and can also be toggled by a tap. A tap that the subclass's
 * isToggleTap accepts flips or pulses the selected state and calls the listener; any other tap
 * goes to the parent tile's click handling. Level changes run through animateToLevel, whose
 * ValueAnimator feeds each frame into levelCurrent and onLevelChanged. Data streams reach the
 * subclass through updateFromDataStream and setProgress. The theme's reduceMotion attribute, read
 * in applyAttributes, decides whether a tap flips or pulses the selection.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.utils.widget.RangeValueHelper
import kotlin.math.abs
import kotlin.math.min
import app.res3.ThemeAttrs

abstract class SliderTile : SpaceTile {

    /**
     * Called only from setSelectedState; when onLevelChanged changes isSelected, this listener is
     * not told.
     */
    var onSelectedChangedListener: OnSelectedChangedListener? = null
        private set
    var levelCurrent: Int = 0
        private set
    private var animator: ValueAnimator? = null
    /**
     * One shared instance, so cancelAnimation can detach it from whichever animator is running.
     */
    private val animatorUpdateListener = ValueAnimator.AnimatorUpdateListener { valueAnimator: ValueAnimator ->
        val value = valueAnimator.animatedValue as Int
        levelCurrent = value
        onLevelChanged(value)
    }
    private var stateChangeSupported: Boolean = true
    /**
     * Set from the theme in applyAttributes and read by onTapToggle.
     */
    private var animateChanges: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * All four checks must pass; otherwise the tap becomes an ordinary tile-click notification.
     */
    override fun onTileTap(motionEvent: MotionEvent) {
        if (isEnabled && stateChangeSupported && isInteractive() && isToggleTap(motionEvent)) {
            onTapToggle()
        } else {
            super.onTileTap(motionEvent)
        }
    }

    protected abstract fun isToggleTap(motionEvent: MotionEvent): Boolean

    /**
     * Interactive tiles swallow long presses, so no long-tap click is sent for them.
     */
    override fun onLongTap(motionEvent: MotionEvent) {
        if (isInteractive()) {
            return
        } else {
            super.onLongTap(motionEvent)
        }
    }

    protected fun setSelectedState(value: Boolean) {
        isSelected = value
        onSelectedChangedListener?.onSelectedChanged(this, value)
    }

    /**
     * The pulse branch sets selected and clears it 50 ms later, so the listener is called twice
     * per tap.
     */
    protected open fun onTapToggle() {
        if (animateChanges) {
            setSelectedState(!isSelected)
        } else {
            setSelectedState(true)
            postDelayed({ setSelectedState(false) }, 50)
        }
    }

    /**
     * Only exactly 100 counts as selected; 99 leaves the tile unselected.
     */
    protected open fun onLevelChanged(level: Int) {
        isSelected = level == 100
    }

    fun setOnSelectedChangedListener(listener: OnSelectedChangedListener?) {
        onSelectedChangedListener = listener
    }

    /**
     * No animation and no onLevelChanged call; the next animateToLevel starts from this value.
     */
    fun setLevelCurrent(level: Int) {
        levelCurrent = level
    }

    fun setStateChangeSupported(value: Boolean) {
        stateChangeSupported = value
    }

    /**
     * The duration is 40 ms per level step, capped at 400: going from 50 to 52 takes 80 ms, 0 to
     * 100 would take 4000 but is capped at 400, and equal levels give 0 ms. Because it starts from
     * levelCurrent, an interrupted animation resumes from the last level reached.
     */
    fun animateToLevel(endLevel: Int) {
        cancelAnimation()
        val duration = min(400, abs(endLevel - levelCurrent) * 40)
        val valueAnimator = ValueAnimator.ofInt(levelCurrent, endLevel)
        valueAnimator.addUpdateListener(animatorUpdateListener)
        valueAnimator.duration = duration.toLong()
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.start()
        animator = valueAnimator
    }

    /**
     * Removing the listener first means an old animator stops writing levelCurrent once a new one
     * replaces it.
     */
    fun cancelAnimation() {
        animator?.removeUpdateListener(animatorUpdateListener)
        animator?.cancel()
    }

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        super.applyAttributes(context, attrs)

        val typedValue = TypedValue()
        context.theme.resolveAttribute(ThemeAttrs.reduceMotion, typedValue, true)
        // A nonzero reduceMotion value makes taps pulse instead of flipping the selection.
        animateChanges = typedValue.data == 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops frame updates from reaching a view that is no longer attached.
        cancelAnimation()
    }

    /**
     * RangeValueHelper turns the stream's value into a progress and a max, which the subclass
     * receives as doubles.
     */
    protected fun updateFromDataStream(dataStream: DataStream, animate: Boolean) {
        setProgress(
            RangeValueHelper.getProgressValue(dataStream, dataStream.value).toDouble(),
            RangeValueHelper.getProgressMax(dataStream).toDouble(),
            animate
        )
    }

    interface OnSelectedChangedListener {
        fun onSelectedChanged(slider: SliderTile, isSelected: Boolean)
    }

    companion object

    protected abstract fun setProgress(progress: Double, max: Double, animate: Boolean)
}
