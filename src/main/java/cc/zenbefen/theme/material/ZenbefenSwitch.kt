/*
 * A custom Android switch that draws a rounded track, filled with the checked or unchecked color,
 * and a rounded thumb whose horizontal position shows the checked state. Colors and corner
 * rounding are read once in initialize; onMeasure derives the thumb size, corner radii and
 * vertical center from the measured height, and onLayout sizes the track. Taps, drags and flings
 * go through the gesture detector to toggle(), which flips the state, animates position and color
 * together and notifies the listener. setChecked instead cancels any running animation and jumps
 * straight to the final look through snapToState, the shared step that places thumb and color for
 * the current state.
 */
package cc.zenbefen.theme.material

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import androidx.core.view.GestureDetectorCompat
import app.res3.DimenIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
class ZenbefenSwitch : View, Checkable {

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initialize(context, set)
    }

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(button: ZenbefenSwitch, checked: Boolean)
    }

    /**
     * Wraps a Kotlin lambda so both setter overloads store the same listener type.
     */
    private class FunctionCheckedChangeListener(private val listener: (ZenbefenSwitch, Boolean) -> Unit) : OnCheckedChangeListener {
        override fun onCheckedChanged(button: ZenbefenSwitch, checked: Boolean) {
            listener(button, checked)
        }

    }

    private var onCheckedChangeListener: OnCheckedChangeListener? = null
    private var checked = false
    private var animatorSet: AnimatorSet? = null

    private var thumbX = 0f
    private var centerY = 0f

    private var thumbRadius = 0f
    private var thumbMargin = 0f
    private var cornerRadius = 0f
    private var thumbCornerRadius = 0f

    private var uncheckedColor = 0
    private var checkedColor = 0
    /**
     * Makes the first setCheckedColor call apply even when the color equals the one read from
     * attributes; later calls apply only when the color differs.
     */
    private var checkedColorSet = false
    private var colorAnimator: ValueAnimator? = null
    private var positionAnimator: ValueAnimator? = null

    private lateinit var thumbPaint: Paint
    private lateinit var backgroundPaint: Paint

    private var checkChangeRunnable: Runnable? = null

    /**
     * Created once and reused, so the instance posted by setCheckedNotFireChange is the same one
     * onDetachedFromWindow passes to removeCallbacks.
     */
    private val checkChange: Runnable
        get() {
            if (checkChangeRunnable == null) {
                checkChangeRunnable = Runnable {
                    snapToState()
                }
            }

            return checkChangeRunnable!!
        }

    /**
     * Kept as fields so every animation attaches the same listener instances, while old animators
     * are stripped with removeAllUpdateListeners.
     */
    private val positionListener = ValueAnimator.AnimatorUpdateListener {
        updateThumbPosition(it)
    }

    private val colorListener = ValueAnimator.AnimatorUpdateListener {
        updateBackgroundColor(it)
    }

    private fun initialize(context: Context, set: AttributeSet?) {
        val resources = context.resources
        // These minimums feed suggestedMinimumWidth and suggestedMinimumHeight, which onMeasure
        // passes to resolveSize.
        minimumWidth = resources.getDimensionPixelOffset(DimenIds.switchMinWidth)
        minimumHeight = resources.getDimensionPixelOffset(DimenIds.switchMinHeight)
        thumbMargin = resources.getDimensionPixelSize(DimenIds.switchThumbMargin).toFloat()

        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 0f
            // The shadow has a 2 dp blur and no offset, so it surrounds the thumb evenly.
            setShadowLayer(2.dpToPxInt().toFloat(), 0f, 0f, 0x1A000000)
        }

        // Values come from the XML attributes first, then the theme's zenbefenSwitchStyle, then
        // ZenbefenSwitch_Default. The theme colors below apply only when none of these sets the
        // attribute.
        val typedArray = context.obtainStyledAttributes(
            set,
            Styleable.ZenbefenSwitch,
            ThemeAttrs.zenbefenSwitchStyle,
            StyleRes.ZenbefenSwitch_Default
        )
        uncheckedColor = typedArray.getColor(
            Styleable.ZenbefenSwitch_uncheckedColor, MaterialColors.getColor(
                this, ThemeAttrs.switchUncheckedColor)
        )
        checkedColor = typedArray.getColor(
            Styleable.ZenbefenSwitch_checkedColor, MaterialColors.getColor(
                this, ThemeAttrs.switchCheckedColor)
        )
        thumbPaint.color = typedArray.getColor(
            Styleable.ZenbefenSwitch_thumbColor, MaterialColors.getColor(
                this, ThemeAttrs.switchThumbColor)
        )
        // Read as a percentage of the height; onMeasure turns it into the track and thumb corner
        // radii.
        radiusPercent = typedArray.getInt(Styleable.ZenbefenSwitch_cornerRadiusPercent, 50)
        typedArray.recycle()

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = 0f
            // checked is still false here, so the track starts with the unchecked color.
            color = if (checked) checkedColor else uncheckedColor
        }

        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            // Gestures toggle at most once per 100 ms
            private var nextAllowedTime = 0L

            // Set once a drag or fling has toggled, so one gesture toggles at most once
            private var gestureToggled = false

            // Returning true on down claims the gesture; otherwise the detector, and so
            // onTouchEvent, would not receive the later events that lead to tap, scroll or fling
            // callbacks.
            override fun onDown(e: MotionEvent): Boolean {
                gestureToggled = false
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Compared against wall-clock time, so a tap within 100 ms of the previous toggle
                // is ignored.
                if (nextAllowedTime < System.currentTimeMillis()) {
                    toggle()
                    nextAllowedTime = System.currentTimeMillis() + 100
                }

                return true
            }

            // onScroll repeats throughout a drag, but a drag toggles only once.
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (!gestureToggled && nextAllowedTime < System.currentTimeMillis()) {
                    gestureToggled = true
                    toggle()
                    nextAllowedTime = System.currentTimeMillis() + 100
                }

                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (!gestureToggled && nextAllowedTime < System.currentTimeMillis()) {
                    gestureToggled = true
                    toggle()
                    nextAllowedTime = System.currentTimeMillis() + 100
                }

                return true
            }
        })
    }

    private lateinit var gestureDetector: GestureDetectorCompat

    private fun startAnimation() {
        // The old animators are cancelled and lose their listeners, so they stop writing thumbX
        // and the track color. The new ones start from the current thumbX and color, so reversing
        // mid-animation continues from where the thumb is.
        animatorSet?.cancel()
        positionAnimator?.removeAllUpdateListeners()
        colorAnimator?.removeAllUpdateListeners()

        if (checked) {
            // For example, with width 100, thumbRadius 16 and thumbMargin 4, the checked target is
            // 80 and the unchecked target is 20.
            positionAnimator = ValueAnimator.ofFloat(thumbX, width - thumbRadius - thumbMargin)
            colorAnimator = ValueAnimator.ofArgb(backgroundPaint.color, checkedColor)
        } else {
            positionAnimator = ValueAnimator.ofFloat(thumbX, thumbRadius + thumbMargin)
            colorAnimator = ValueAnimator.ofArgb(backgroundPaint.color, uncheckedColor)
        }

        animatorSet = AnimatorSet()
        positionAnimator!!.addUpdateListener(positionListener)
        if (colorAnimator != null) {
            colorAnimator!!.addUpdateListener(colorListener)
            animatorSet!!.playTogether(positionAnimator, colorAnimator)
        } else {
            animatorSet!!.play(positionAnimator)
        }
        // The duration is the platform's short animation time and applies to both animators.
        animatorSet!!.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

        animatorSet!!.start()
    }

    private fun snapToState() {
        if (checked) {
            backgroundPaint.color = checkedColor
            // Before measurement width and thumbRadius are 0, so this position is only meaningful
            // once onMeasure has run.
            thumbX = width - thumbRadius - thumbMargin
        } else {
            backgroundPaint.color = uncheckedColor
            thumbX = thumbRadius + thumbMargin
        }

        invalidate()
    }

    private fun setCheckedNotFireChange(newValue: Boolean) {
        checked = newValue

        // Until the view is measured, the snap is posted so that it runs after the pending layout
        // pass.
        if (measuredWidth > 0) {
            snapToState()
        } else {
            post(checkChange)
        }
    }

    fun clearOnCheckedChangeListener() {
        onCheckedChangeListener = null
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Drops a pending snap and stops animations so nothing updates the view after it leaves
        // the window.
        checkChangeRunnable?.let {
            removeCallbacks(it)
        }

        animatorSet?.cancel()
        positionAnimator?.removeAllUpdateListeners()
        colorAnimator?.removeAllUpdateListeners()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, backgroundPaint)
        // The thumb is a square of side 2 × thumbRadius around (thumbX, centerY); at 50 percent
        // its corner radius equals thumbRadius, which makes it a circle.
        canvas.drawRoundRect(
            thumbX - thumbRadius, centerY - thumbRadius, thumbX + thumbRadius, centerY + thumbRadius,
            thumbCornerRadius, thumbCornerRadius, thumbPaint
        )
    }

    private val trackRect = RectF()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The track covers the whole view, rounded by cornerRadius.
        trackRect.set(
            0f, 0f,
            (right - left).toFloat(), (bottom - top).toFloat()
        )
        // When the bounds change, snapping moves the thumb to the end of the new width.
        if (changed) {
            snapToState()
        }
    }

    private var radiusPercent = 50

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(suggestedMinimumHeight, heightMeasureSpec))

        val measuredHeight = measuredHeight
        // With height 40, thumbMargin 4 and 50 percent: cornerRadius is 20, thumbRadius is 16,
        // thumbCornerRadius is 16 and centerY is 20.
        cornerRadius = measuredHeight * (radiusPercent / 100f)
        thumbRadius = (measuredHeight / 2f) - thumbMargin
        thumbCornerRadius = (thumbRadius * (radiusPercent / 100f)) * 2
        centerY = (measuredHeight / 2f)

        // Snapping on every measure keeps the thumb matched to the new radius without animating.
        snapToState()
    }

    private fun updateThumbPosition(animation: ValueAnimator) {
        thumbX = animation.animatedValue as Float
        invalidate()
    }

    private fun updateBackgroundColor(animation: ValueAnimator) {
        backgroundPaint.color = animation.animatedValue as Int
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When disabled, events are not consumed and no gesture toggles the switch.
        return if (isEnabled) {
            gestureDetector.onTouchEvent(event)
        } else {
            false
        }
    }

    override fun setChecked(checked: Boolean) {
        // Any animation in progress is dropped before jumping to the final state. The listener is
        // called even when the value does not change.
        animatorSet?.cancel()
        positionAnimator?.removeAllUpdateListeners()
        colorAnimator?.removeAllUpdateListeners()

        setCheckedNotFireChange(checked)

        onCheckedChangeListener?.onCheckedChanged(this, checked)
    }

    fun setCheckedColor(color: Int) {
        // The track is repainted only while checked; when unchecked, the new color is used by the
        // next snap or animation.
        if (!checkedColorSet || color != checkedColor) {
            checkedColorSet = true
            checkedColor = color
            if (checked) {
                backgroundPaint.color = color
                invalidate()
            }
        }
    }

    override fun toggle() {
        // The listener fires at the start of the animation, not when it finishes.
        checked = !checked
        startAnimation()

        onCheckedChangeListener?.onCheckedChanged(this, checked)
    }

    fun setOnCheckedChangeListener(listener: ((ZenbefenSwitch, Boolean) -> Unit)?) {
        if (listener == null) {
            clearOnCheckedChangeListener()
        } else {
            onCheckedChangeListener = FunctionCheckedChangeListener(listener)
        }
    }

    /**
     * Passing null removes the listener, the same as clearOnCheckedChangeListener.
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.onCheckedChangeListener = listener
    }
}
