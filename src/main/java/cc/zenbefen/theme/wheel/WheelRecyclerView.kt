/*
 * Vertical wheel picker on RecyclerView, where a WheelSnapHelper decides which child counts as
 * selected. State lives in selection (an adapter position, -1 for none) and selectedView (the
 * highlighted child), and every highlight change goes through TileViewHolder.applySelection. A
 * scroll listener updates selection while moving with idle false and once more with idle true when
 * scrolling stops. Layout passes hand the parent height to the EdgeSpacingItemDecoration,
 * re-scroll to the selection and restore the highlight. The overrides restrict adapter, layout
 * manager and decorations to the types this class casts to.
 */
package cc.zenbefen.theme.wheel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res3.DimenIds
import ui.tiles.TileAdapter
import ui.tiles.TileViewHolder

class WheelRecyclerView : RecyclerView {

    /**
     * Assigned in initialize, which both constructors run, so onLayout and setSelection can read
     * it.
     */
    private lateinit var wheelItemDecoration: EdgeSpacingItemDecoration
    private lateinit var snapHelper: WheelSnapHelper
    var onSelectionChangedListener: OnSelectionChangedListener? = null

    /**
     * Null only when no layout manager is set; setLayoutManager rejects any other type.
     */
    private val linearLayoutManager: LinearLayoutManager?
        get() = layoutManager as LinearLayoutManager?

    private val wheelAdapter: TileAdapter?
        get() = adapter as TileAdapter?

    private var selection: Int = 0

    /**
     * Cleared on detach so the view no longer holds the detached child.
     */
    private var selectedView: View? = null

    /**
     * Lazy so every changed layout posts the same instance; posting runs it after the new parent
     * size has reached the decoration.
     */
    private val selectionSetRunnable: Runnable by lazy {
        Runnable {
            if (selection != -1) {
                linearLayoutManager?.scrollToPositionWithOffset(selection, wheelItemDecoration.edgeOffset)
            }
        }
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        // The item size is handed to the decoration, which supplies edgeOffset for positioning.
        val itemSize = context.resources.getDimensionPixelSize(DimenIds.wheelItemSize)

        // Both assignments pass through the require checks in the overrides below.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = TileAdapter()

        wheelItemDecoration = EdgeSpacingItemDecoration().apply {
            setChildSize(itemSize)
        }
        addItemDecoration(wheelItemDecoration)

        setHasFixedSize(true)
        (itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = false

        snapHelper = WheelSnapHelper().also {
            it.attachToRecyclerView(this)
        }

        // Recycled holders lose their highlight so a reused view does not appear selected at
        // another position.
        setRecyclerListener { deselectHolder(it) }

        addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Set by any movement, so one idle transition after it yields exactly one idle=true
            // update.
            private var scrollPending = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) {
                    if (scrollPending) {
                        scrollPending = false
                        updateSelection(recyclerView, true)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // RecyclerView also calls onScrolled with zero deltas when the visible range
                // changes after layout; then only the highlight is restored.
                if (dy == 0) {
                    if (adapter == null || selection == -1) {
                        return
                    }

                    val count = recyclerView.childCount
                    for (i in 0 until count) {
                        val child = recyclerView.getChildAt(i)
                        val childPos = recyclerView.getChildAdapterPosition(child)
                        if (selection == childPos) {
                            (recyclerView.getChildViewHolder(child) as? TileViewHolder)?.applySelection(
                                true
                            )
                            selectedView = child
                            break //execute only once per scroll
                        }
                    }
                } else {
                    // During movement, selection follows the snap view with idle false.
                    updateSelection(recyclerView, false)
                    scrollPending = true
                }
            }

            private fun updateSelection(recyclerView: RecyclerView, idle: Boolean) {
                val selectedView =
                    snapHelper.findSnapView(layoutManager!!)
                if (selectedView != null && adapter != null) {
                    // The old highlight is cleared before the new one is applied.
                    this@WheelRecyclerView.selectedView?.let {
                        (recyclerView.getChildViewHolder(it) as? TileViewHolder)?.applySelection(false)
                    }

                    // If the snap view has no adapter position this is -1, selectedView becomes
                    // null and the listener receives -1.
                    selection = recyclerView.getChildAdapterPosition(selectedView)
                    this@WheelRecyclerView.selectedView = selectedView.takeIf { selection != -1 }
                        ?.also {
                            (recyclerView.getChildViewHolder(it) as? TileViewHolder)?.applySelection(true)
                        }

                    // Fires whenever a snap view exists, even when the position has not changed.
                    onSelectionChangedListener?.onSelectionChanged(selection, idle)
                }
            }
        })
    }

    private fun deselectHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? TileViewHolder)?.applySelection(false)
    }

    fun setItems(items: Array<CharSequence>) {
        wheelAdapter?.setItems(items)
    }

    fun setStringItems(items: Array<String>) {
        // Each String is widened to CharSequence because Array is invariant.
        wheelAdapter?.setItems(items.map<String, CharSequence> { it }.toTypedArray())
    }

    override fun addItemDecoration(decor: RecyclerView.ItemDecoration) {
        // Other decoration types throw IllegalArgumentException.
        require(decor is EdgeSpacingItemDecoration)
        super.addItemDecoration(decor)
    }

    override fun addItemDecoration(decor: RecyclerView.ItemDecoration, index: Int) {
        require(decor is EdgeSpacingItemDecoration)
        super.addItemDecoration(decor, index)
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Null fails the check too, so the adapter cannot be removed.
        require(adapter is TileAdapter)
        super.setAdapter(adapter)
    }

    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        require(layout is LinearLayoutManager)
        super.setLayoutManager(layout)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        selectedView = null
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (changed) {
            // The parent size is the new height, b - t.
            wheelItemDecoration.setParentSize(b - t)
            invalidateItemDecorations()
            post(selectionSetRunnable)
        }

        // Every layout re-highlights the selected child, since rebinding or recycling may have
        // cleared it.
        if (adapter == null || selection == -1) {
            return
        }

        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val childPos = getChildAdapterPosition(child)
            if (selection == childPos) {
                (getChildViewHolder(child) as? TileViewHolder)?.applySelection(
                    true
                )
                selectedView = child
                break
            }
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.onTouchEvent(e)
    }

    fun getSelection(): Int = selection

    /**
     * Clears the old highlight only while the old selection is below the item count. The new child
     * is highlighted later by onLayout or the zero-delta onScrolled, and the listener is not
     * called.
     */
    fun setSelection(position: Int) {
        selectedView?.takeIf { selection < wheelAdapter!!.itemCount }?.let {
            (getChildViewHolder(it) as? TileViewHolder)?.applySelection(false)
        }

        selection = position

        // With a negative edgeOffset nothing scrolls now; the stored selection is applied by
        // selectionSetRunnable on the next changed layout.
        wheelItemDecoration.edgeOffset.takeIf { it >= 0 }?.let {
            linearLayoutManager?.scrollToPositionWithOffset(position, it)
        }
    }

    interface OnSelectionChangedListener {
        fun onSelectionChanged(position: Int, idle: Boolean)
    }
}
