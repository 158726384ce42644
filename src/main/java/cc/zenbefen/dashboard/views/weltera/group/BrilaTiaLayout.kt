/*
 * Draws a group-control chip whose circular icon acts as an on/off button. initTileLayout inflates
 * and binds the views, and configure, which reads binding, wires a gesture detector. Taps inside
 * the circle toggle selection, or pulse it in push mode, while other taps and long presses fall
 * through to the view's click handlers. Each user-driven change reports buttonHigh or buttonLow as
 * a string through the listener, whereas setSelection changes the look silently. setValue loads
 * those values from a template and shows the off style.
 */
package cc.zenbefen.dashboard.views.weltera.group

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import app.binding3.WidgetChipBinding
import app.util2.ColorHelper
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.views.weltera.DeviceTileLayout
import cc.zenbefen.model.core.widget.weltera.groups.BrilaTiaTemplate
import cc.zenbefen.model.core.widget.weltera.tiles.Shape
import cc.zenbefen.model.core.widget.weltera.tiles.State
import cc.zenbefen.theme.material.setImageIconSized
import kotlin.math.pow
import kotlin.math.sqrt

class BrilaTiaLayout : BrilaTiaBase {

    private lateinit var binding: WidgetChipBinding
    private lateinit var gestureDetector: GestureDetectorCompat
    var onGroupControlDataStreamChangedListener: GroupValueListener? = null
    private val onState = State()
    private val offState = State()
    /**
     * Values reported for the selected and unselected states; they are turned into strings when
     * sent.
     */
    private var buttonLow: Float = 0f
    private var buttonHigh: Float = 1f
    private var pushMode: Boolean = false
    private var groupIndex: Int = -1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun handleTouchUp(event: MotionEvent) {
        if (isEnabled && isInteractive() && isTouchOnCircle(event)) {
            toggleSelection()
        } else {
            performClick()
        }
    }

    /**
     * Requires the tap to lie strictly inside the icon bounds, then within half the icon width of
     * its center. The center's y also uses half the width, as if the icon were square. Example: an
     * icon at left 100, top 50, width 80 has center (140, 90) and radius 40. A tap at (170, 120)
     * lies about 42.4 away, so it returns false.
     */
    private fun isTouchOnCircle(event: MotionEvent): Boolean {
        val tapY = event.y
        val verticalTop = binding.icon.top
        if (verticalTop < tapY && binding.icon.bottom > tapY) {
            val tapX = event.x
            val horizontalLeft = binding.icon.left
            if (horizontalLeft < tapX && binding.icon.right > tapX) {
                val currRadius = binding.icon.width / 2
                val centerX = horizontalLeft + currRadius
                val centerY = verticalTop + currRadius

                val dx = tapX - centerX
                val dy = tapY - centerY
                val dxRaised = dx.toDouble().pow(2.0)
                val dyRaised = dy.toDouble().pow(2.0)
                val sqrt = sqrt(dxRaised + dyRaised).toFloat()
                if (sqrt < currRadius) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Each view's layoutParams is cast to ConstraintLayout.LayoutParams, given the alignment bias
     * and set back so the view is laid out again. The cast throws if the params are of another
     * type.
     */
    override fun initTileLayout(context: Context) {
        super.initTileLayout(context)
        LayoutInflater.from(context).inflate(LayoutIds.brilaTia, this)
        binding = WidgetChipBinding.bind(this)
        title = binding.title
        devicesView = binding.devices
        statusView = binding.status
        var lp = binding.devices.layoutParams
        lp as ConstraintLayout.LayoutParams
        lp.horizontalBias = alignment.constraintBias
        binding.devices.layoutParams = lp

        lp = binding.status.layoutParams
        lp as ConstraintLayout.LayoutParams
        lp.horizontalBias = alignment.constraintBias
        binding.status.layoutParams = lp

        lp = binding.icon.layoutParams
        lp as ConstraintLayout.LayoutParams
        lp.horizontalBias = alignment.constraintBias
        binding.icon.layoutParams = lp

        binding.icon.setShape(Shape.CIRCLE)
    }

    override fun configure(context: Context, attrs: AttributeSet?) {
        super.configure(context, attrs)
        DeviceTileLayout.applyTileLayout(binding.space, this)
        this.gestureDetector = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    this@BrilaTiaLayout.performLongClick()
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    this@BrilaTiaLayout.handleTouchUp(e)
                    return true
                }

                // Returning true from onDown lets the detector go on to report taps and long
                // presses for the same gesture.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            },
        )
        // The touch listener returns the detector's result, so consumed events do not reach the
        // view's own onTouchEvent.
        setOnTouchListener { _, event ->
            event?.let { gestureDetector.onTouchEvent(it) } ?: false
        }
    }

    fun setSelection(selection: Boolean) {
        setSelectedState(selection, false)
    }

    /**
     * In push mode the high value is sent, then the low value 50 ms later, leaving the chip
     * unselected.
     */
    private fun toggleSelection() {
        if (pushMode) {
            setSelectedState(true, true)
            postDelayed(
                {
                    setSelectedState(false, true)
                },
                50L,
            )
        } else {
            setSelectedState(!isSelected, true)
        }
    }

    /**
     * State and style are updated before the listener is called, with groupIndex and a fixed 0 as
     * the first two arguments.
     */
    private fun setSelectedState(selection: Boolean, send: Boolean) {
        isSelected = selection
        invalidate()
        applyState(selection)
        if (send) {
            onGroupControlDataStreamChangedListener?.onValueChanged(groupIndex, 0, if (selection) buttonHigh.toString() else buttonLow.toString())
        }
    }

    private fun applyState(onOff: Boolean) {
        val state = if (onOff) onState else offState
        applyStateStyle(state)
    }

    private fun applyStateStyle(state: State) {
        binding.icon.setBackgroundColor(state.tileColor)
        binding.icon.setStroke(ColorHelper.blendWithDark(state.tileColor))
        binding.icon.setImageIconSized(state.iconName, state.iconColor)
    }

    fun setStateOff(state: State?) {
        offState.copy(state)
    }

    fun setStateOn(state: State?) {
        onState.copy(state)
    }

    fun setValue(template: BrilaTiaTemplate) {
        this.buttonLow = template.buttonLow
        this.buttonHigh = template.buttonHigh
        this.pushMode = template.isPushMode
        // groupIndex is reset to -1 and the off style is shown, while isSelected keeps its
        // previous value.
        this.groupIndex = -1
        applyStateStyle(offState)
    }

    companion object
}
