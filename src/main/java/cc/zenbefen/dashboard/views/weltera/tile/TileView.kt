/*
 * Base tile view that turns touches into tile-click callbacks, shows a status chip, and saves its
 * disabled flag together with its children's state. configure sets the padding and a gesture
 * detector. The detector routes single taps to onTileTap and long presses to onLongTap; subclasses
 * override both, and by default both call notifyTileClick. Assigning status calls applyStatus,
 * which fills and shows the chip or hides it. Child view state goes into SavedState instead of the
 * window-wide container.
 */
package cc.zenbefen.dashboard.views.weltera.tile

import android.content.Context
import android.content.res.ColorStateList
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.isVisible
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.theme.material.ZenbefenMaterialChip
import cc.zenbefen.theme.material.dpToPxInt
import app.resources5.ResourceIds
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors

open class TileView : ContentTileBase {

    protected lateinit var titleView: TextView
    /**
     * Must be assigned before status is set, because applyStatus reads it.
     */
    lateinit var statusView: ZenbefenMaterialChip

    private var onTileClickListener: TileStateListener? = null

    /**
     * Saved and restored with the instance state; ToggleTile reads it to force the off state.
     */
    var disabled: Boolean = false

    var status: TileStatus = TileStatus.None
        set(value) {
            // applyStatus runs before the field is updated, so while it runs, status still reads
            // the previous value.
            applyStatus(value)
            field = value
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The block fills the chip before it is made visible.
     */
    private fun showStatusView(block: (ZenbefenMaterialChip) -> Unit) {
        val chip = statusView
        block(chip)
        if (!chip.isVisible) {
            chip.visibility = View.VISIBLE
        }
    }

    private fun applyChipStyle(chip: ZenbefenMaterialChip) {
        // Colors are resolved from theme attributes against the chip's own context.
        chip.setChipBackgroundColor(ColorStateList.valueOf(MaterialColors.getColor(chip, ThemeAttrs.colorChipBackground)))
        chip.setChipStrokeColor(ColorStateList.valueOf(MaterialColors.getColor(chip, ThemeAttrs.colorChipStroke)))

        val textColor = MaterialColors.getColor(chip, ThemeAttrs.colorChipText)
        chip.setTextColor(textColor)
        // The text color also tints the icon, so both match.
        chip.chipIconTint = ColorStateList.valueOf(textColor)
    }

    private fun hideStatusView() {
        if (statusView.isVisible) {
            // INVISIBLE keeps the chip's layout space, so nearby views do not shift when the
            // status changes.
            statusView.visibility = View.INVISIBLE
        }
    }

    protected open fun onTileTap(motionEvent: MotionEvent) {
        notifyTileClick(false)
    }

    /**
     * A Lifecycle status that is online hides the chip; an offline one shows its icon and name. A
     * colorInt of 0 falls back to the theme chip colors, and any other value colors the content
     * and background.
     */
    protected open fun applyStatus(status: TileStatus) {
        when (status) {
            TileStatus.None -> hideStatusView()

            TileStatus.Locked -> showStatusView { chip ->
                chip.setIconWithTint(ResourceIds.iconLock, 4)
                chip.setText(ResourceIds.statusLocked)
                applyChipStyle(chip)
            }

            is TileStatus.Lifecycle -> {
                val lifecycleStatus = status.lifecycleStatus
                if (lifecycleStatus.isOnline) {
                    hideStatusView()
                } else {
                    showStatusView { chip ->
                        chip.setZenbefenIcon(lifecycleStatus.iconString)
                        chip.setText(lifecycleStatus.name)

                        if (lifecycleStatus.colorInt == 0) {
                            applyChipStyle(chip)
                        } else {
                            chip.setContentAndBackgroundColor(lifecycleStatus.colorInt)
                        }
                    }
                }
            }
        }
    }

    // Child states are kept inside this tile's own saved state
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    protected open fun onLongTap(motionEvent: MotionEvent) {
        notifyTileClick(true)
    }

    override fun configure(context: Context, attrs: AttributeSet?) {
        super.configure(context, attrs)
        // The mode layouts merge into the tile, so the tile holds their inset from its edges.
        setPaddingRelative(dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(12))

        // onDown must return true: the touch listener returns the detector's result, and a false
        // on ACTION_DOWN would stop the view from getting the rest of the gesture, so no tap or
        // long press would be seen.
        val longClickDetector = GestureDetectorCompat(
            getContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(event: MotionEvent) {
                    super.onLongPress(event)
                    onLongTap(event)
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    onTileTap(e)
                    return true
                }

                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            },
        )

        setOnTouchListener { _, motionEvent ->
            if (motionEvent != null) longClickDetector.onTouchEvent(motionEvent) else false
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // States of other types go straight to the parent.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The parent is restored first, then the flag, then each child from the one shared array,
        // where children are keyed by their view ids.
        super.onRestoreInstanceState(state.superState)
        disabled = state.isDisabled
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).restoreHierarchyState(state.hierarchyState)
        }
    }

    /**
     * Mirrors onRestoreInstanceState, with a fresh array on every save.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val state = SavedState(superState)
        state.isDisabled = disabled
        state.hierarchyState = SparseArray()
        val childCount = childCount
        for (i in 0 until childCount) {
            getChildAt(i).saveHierarchyState(state.hierarchyState)
        }

        return state
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitle(tileTemplate: TileTemplate) {
        titleView.text = tileTemplate.name
    }

    /**
     * false for a single tap, true for a long press.
     */
    fun notifyTileClick(longTap: Boolean) {
        onTileClickListener?.onTileStateChanged(this, longTap)
    }

    fun setOnTileClickListener(listener: TileStateListener?) {
        onTileClickListener = listener
    }

    /**
     * writeToParcel and the parcel constructor use the same order: the disabled byte, the font
     * size ordinal, then the hierarchy array. Changing one side means changing the other.
     */
    class SavedState : BaseSavedState {
        var hierarchyState: SparseArray<Parcelable>? = null

        var isDisabled = false

        private var fontSize: FontSize = FontSize.MEDIUM

        constructor(superState: Parcelable?) : super(superState)

        private constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel) {
            isDisabled = parcel.readByte().toInt() == 1
            val ordinal = parcel.readInt()
            // An out-of-range ordinal, such as a stored 7 with fewer entries, falls back to
            // MEDIUM.
            fontSize = if (ordinal in 0..<FontSize.entries.size) FontSize.entries[ordinal] else FontSize.MEDIUM
            hierarchyState = parcel.readSparseArray(loader)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeByte(if (isDisabled) 1.toByte() else 0.toByte())
            out.writeInt(fontSize.ordinal)
            out.writeSparseArray(hierarchyState)
        }

        companion object CREATOR : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                return SavedState(source, loader)
            }

            override fun createFromParcel(source: Parcel): SavedState {
                // Parcels read without a loader use TileView's class loader for the child states.
                return createFromParcel(source, TileView::class.java.classLoader!!)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Drives applyStatus: None hides the chip, Locked shows the lock chip, and Lifecycle depends
     * on its lifecycle status.
     */
    sealed class TileStatus {

        data class Lifecycle(val lifecycleStatus: LifecycleStatus) : TileStatus() {
            override fun toString(): String = "LifecycleStatus(lifecycleStatus=$lifecycleStatus)"
        }

        data object None : TileStatus()

        data object Locked : TileStatus()
    }
}
