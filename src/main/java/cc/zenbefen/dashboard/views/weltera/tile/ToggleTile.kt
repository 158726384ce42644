/*
 * Base for on/off tiles whose look the subclass draws through applyState. A tap accepted by
 * isToggleTap toggles the selection, or pulses it in push mode, and calls the listener.
 * setSelection changes the selection from outside without calling the listener. Every change
 * passes through updateSelection, which picks stateOn or stateOff, with disabled forcing off.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.tiles.State
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper

abstract class ToggleTile : SpaceTile {

    private var onSelectedChangedListener: OnSelectedChangedListener? = null
    private var pushMode: Boolean = false
    /**
     * Fixed instances that applyState receives; setStateOn and setStateOff call copy on them
     * rather than replacing them.
     */
    protected val stateOn: State = State()
    protected val stateOff: State = State()
    private var stateChangeSupported: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Sets isSelected, redraws, applies the matching state, and only then calls the listener if
     * allowed. setSelection passes false, so programmatic updates never reach the listener.
     */
    private fun updateSelection(value: Boolean, allowTileCallback: Boolean) {
        isSelected = value
        invalidate()
        updateState(value)

        if (allowTileCallback) {
            onSelectedChangedListener?.onSelectedChanged(this, isSelected)
        }
    }

    private fun toggle() {
        // Push mode turns on and back off 50 ms later, calling the listener twice per tap.
        if (pushMode) {
            updateSelection(true, true)
            postDelayed({ updateSelection(false, true) }, 50)
        } else {
            updateSelection(!isSelected, true)
        }
    }

    override fun onTileTap(motionEvent: MotionEvent) {
        if (isEnabled && stateChangeSupported && isInteractive() && isToggleTap(motionEvent)) {
            toggle()
        } else {
            super.onTileTap(motionEvent)
        }
    }

    override fun onLongTap(motionEvent: MotionEvent) {
        // Interactive tiles swallow long presses instead of sending a long-tap click.
        if (isInteractive()) return else super.onLongTap(motionEvent)
    }

    protected fun updateState(value: Boolean) {
        // A disabled tile shows stateOff even when isSelected is true.
        if (disabled) {
            applyState(stateOff)
        } else {
            applyState(if (value) stateOn else stateOff)
        }
    }

    protected abstract fun applyState(state: State)

    fun setStateOff(state: State?) {
        stateOff.copy(state)
    }

    fun setStateOn(state: State?) {
        stateOn.copy(state)
    }

    fun setPushMode(value: Boolean) {
        pushMode = value
    }

    fun setStateChangeSupported(value: Boolean) {
        stateChangeSupported = value
    }

    fun setSelection(tile: Tile) {
        val firstDataStream = tile.firstDataStream

        // With no first data stream the tile shows off; otherwise ButtonSwitchValueHelper decides
        // from the stream's value.
        if (firstDataStream == null) {
            setSelection(false)
        } else {
            setSelection(ButtonSwitchValueHelper.isStateOn(firstDataStream, firstDataStream.value))
        }
    }

    fun setSelection(value: Boolean) {
        updateSelection(value, false)
    }

    fun setOnSelectedChangedListener(listener: OnSelectedChangedListener?) {
        onSelectedChangedListener = listener
    }

    protected abstract fun isToggleTap(motionEvent: MotionEvent): Boolean

    interface OnSelectedChangedListener {
        fun onSelectedChanged(toggleTile: ToggleTile, isSelected: Boolean)
    }

    companion object
}
