/*
 * Keeps, for each row, a distance in pixels that the row slides left, in a SparseIntArray keyed by
 * the int item id, and turns it into row translation and drawing. Touches on the list go through a
 * GestureDetector to SwipeGestureListener, which changes these distances by dragging, flinging,
 * double tapping and value animators, then calls invalidateItemDecorations. That invalidation runs
 * getItemOffsets again, which sets each view-type-0 row's translationX to minus its stored
 * distance. onDrawOver then paints the uncovered strip with the action layout for rows slid left,
 * or the dashed timeline for the others. Nothing happens until attachToRecyclerView creates the
 * listener and detector and registers this object with the list.
 */
package app.log.event

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.SparseIntArray
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.theme.material.dpToPxInt
import com.google.android.material.color.MaterialColors
import app.ui.binding8.ToolbarIconsBinding
import app.res3.ColorIds
import app.res3.ThemeAttrs
import app.util2.removeKeyFromSparseIntArray

/**
 * RecyclerView item decoration that draws the dashed timeline of log rows and
 * reveals swipe actions behind a row.
 * Touch handling delegates to [SwipeGestureListener].
 */
class SwipeActionDecoration(context: Context) : RecyclerView.ItemDecoration(), View.OnTouchListener,
    RecyclerView.OnItemTouchListener, RecyclerView.RecyclerListener {

    /**
     * Slide distance per row, keyed by adapter.getItemId(...).toInt(). A missing key reads as 0,
     * meaning the row sits in place. The same array is shared with SwipeGestureListener, which
     * writes it, while getItemOffsets turns it into translationX.
     */
    private val offsets = SparseIntArray()
    private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val actionPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var touchHandler: SwipeGestureListener? = null
    private var gestureDetector: GestureDetector? = null
    private var enabled = true
    private var recyclerView: RecyclerView? = null
    /**
     * Inflated without a parent and never attached to a window. It is measured, laid out and drawn
     * by hand onto the canvas, and the same root also sets how far a swipe may go.
     */
    private val binding = ToolbarIconsBinding.inflate(LayoutInflater.from(context), null, false)

    /**
     * Read at call time through lazyCallback, so it can be assigned before or after
     * attachToRecyclerView.
     */
    var callback: OnItemCheckedListener? = null

    /**
     * Forwards checked items to [callback] and drops the offset stored under the negated id.
     */
    private val lazyCallback: Lazy<OnItemCheckedListener> = lazy {
        // Built on first use in attachToRecyclerView, so every SwipeGestureListener created later
        // shares this one wrapper.
        object : OnItemCheckedListener {
            override fun onItemChecked(itemId: Int, fromLeftSwipe: Boolean) {
                callback?.onItemChecked(itemId, fromLeftSwipe)
                val position = offsets.indexOfKey(-itemId)
                if (position >= 0) {
                    offsets.removeAt(position)
                }
            }
        }
    }

    init {
        // The stroke is one dp wide, and both the dash and the gap are twice that; with 1 dp = 3
        // px, the line is 6 px on and 6 px off.
        val lineWidth = dpToPxInt(1)
        linePaint.strokeWidth = lineWidth.toFloat()
        val dashSize = lineWidth * 2f
        linePaint.setPathEffect(DashPathEffect(floatArrayOf(dashSize, dashSize), 0f))
        // Each colour comes from a theme attribute, with a colour resource as the fallback.
        linePaint.color = MaterialColors.getColor(
            context, ThemeAttrs.lineColor, ContextCompat.getColor(context, ColorIds.line)
        )
        backgroundPaint.color = MaterialColors.getColor(
            context, ThemeAttrs.swipeBackgroundColor, ContextCompat.getColor(context, ColorIds.swipeBackground)
        )
        backgroundPaint.style = Paint.Style.FILL
        actionPaint.color = MaterialColors.getColor(
            context, ThemeAttrs.swipeActionColor, ContextCompat.getColor(context, ColorIds.swipeAction)
        )
        actionPaint.style = Paint.Style.FILL
        // Gives the action layout a size before the first touch; onDown and drawActions measure it
        // again against the real row.
        binding.root.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        binding.root.layout(0, 0, binding.root.measuredWidth, binding.root.measuredHeight)
    }

    private fun drawActions(
        c: Canvas, child: View, translationX: Float, position: Int, parent: RecyclerView
    ) {
        val root = binding.root
        // AT_MOST caps the actions at the row width, while EXACTLY forces the row height, so the
        // strip fits the row it sits behind.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(child.measuredWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(child.measuredHeight, View.MeasureSpec.EXACTLY)
        )
        val width = root.measuredWidth
        val height = child.measuredHeight
        root.layout(0, 0, width, height)
        val saveCount = c.save()
        val right = parent.width - parent.paddingRight
        // translationX is negative here, so left lies inside the list: with right at 1080 and
        // translationX at -240, the strip spans x 840 to 1080.
        val left = (right + translationX).toInt()
        // For adapter position 0 the strip starts at y 0, so it also covers any space above the
        // first row.
        val top = if (position == 0) 0 else child.top
        val bottom = child.bottom
        // Both rectangles are measured from the strip's left edge; anything past right is cut off
        // by the clip below.
        val separator = left + binding.firstLayout.measuredWidth
        val end = separator + binding.secondLayout.measuredWidth
        // clip the area where action can be displayed
        c.clipRect(left, top, right, bottom)
        // draw background
        c.drawRect(
            left.toFloat(), top.toFloat(), separator.toFloat(), bottom.toFloat(), backgroundPaint
        )
        // draw action button
        c.drawRect(separator.toFloat(), top.toFloat(), end.toFloat(), bottom.toFloat(), actionPaint)
        // Moves the origin to the strip's corner because root was laid out at 0,0; restoreToCount
        // then undoes both this shift and the clip.
        c.translate(left.toFloat(), top.toFloat())
        root.draw(c)
        c.restoreToCount(saveCount)
    }

    private fun drawSeparators(
        c: Canvas, child: View, itemView: View, position: Int, adapter: LogEventAdapter
    ) {
        // Dashed line through the centre of the inner view; it is not drawn
        // towards neighbours whose view type is 4 or more, nor past the list ends.
        val offset = child.x + itemView.x + itemView.width / 2f
        var start = child.top
        var end = child.bottom
        val itemCount = adapter.itemCount
        if (position == 0) {
            start = 0
            // An OFFLINE first event also hides the top segment of row 0; the itemCount check
            // guards the getEventType call.
            if (itemCount >= 1 && adapter.getEventType(0) == EventType.OFFLINE) {
                start = -1
            }
        } else if (adapter.getItemViewType(position - 1) >= 4) {
            start = -1
        }
        // The next row is checked only while position is at most itemCount - 2.
        if (position < itemCount - 1 && adapter.getItemViewType(position + 1) >= 4) {
            end = -1
        } else if (position == 0 && itemCount == 1) {
            end = child.top + itemView.top
        } else if (position == itemCount - 1) {
            end = -1
        }
        // -1 marks a side that must not be drawn. When one side survives, only its segment is
        // drawn and the method returns; when both are -1, nothing is drawn.
        if (start == -1 || end == -1) {
            if (end != -1) {
                // When end is child.bottom, this starts at the inner view's bottom. For example, a
                // child spanning 100 to 220 with itemView.bottom at 80 gives a line from 180 to
                // 220.
                c.drawLine(
                    offset,
                    end.toFloat() - child.height + itemView.bottom,
                    offset,
                    end.toFloat(),
                    linePaint
                )
            } else if (start != -1) {
                // Draws only the upper segment, from the row top (or 0 for the first row) down to
                // the top of the inner view.
                c.drawLine(
                    offset,
                    start.toFloat(),
                    offset,
                    if (position == 0) {
                        start + child.top + itemView.top.toFloat()
                    } else {
                        start + itemView.top.toFloat()
                    },
                    linePaint
                )
            }
            return
        }

        // line above the inner view
        if (position == 0) {
            // For row 0, start is 0, so child.top is added to reach the inner view's top in parent
            // coordinates.
            c.drawLine(
                offset,
                start.toFloat(),
                offset,
                start + child.top + itemView.top.toFloat(),
                linePaint
            )
        } else {
            c.drawLine(offset, start.toFloat(), offset, start + itemView.top.toFloat(), linePaint)
        }

        // line below the inner view
        c.drawLine(
            offset,
            start + itemView.bottom.toFloat(),
            offset,
            end.toFloat(),
            linePaint
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn until the list has both an adapter and a layout manager.
        val adapter = parent.getAdapter() as LogEventAdapter? ?: return
        val layoutManager = parent.getLayoutManager() as LinearLayoutManager? ?: return
        // A result of -1 from either lookup means no row is visible.
        var current = layoutManager.findFirstVisibleItemPosition()
        if (current == -1) {
            return
        }
        val last = layoutManager.findLastVisibleItemPosition()
        if (last == -1) {
            return
        }
        // Walks every visible position; a position with no view is skipped.
        while (current <= last) {
            layoutManager.findViewByPosition(current)?.let { child ->
                child.translationX.let { translationX ->
                    if (translationX < 0) {
                        drawActions(c, child, translationX, current, parent)
                    } else {
                        parent.getChildViewHolder(child)?.let { holder ->
                            if (holder is ViewProvider) {
                                drawSeparators(c, child, holder.view, current, adapter)
                            }
                        }
                    }
                }
            }
            if (current == last) {
                break
            }
            current++
        }
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        // Does nothing until attachToRecyclerView stores the list. outRect is never set, so no
        // spacing is added; this runs on each layout pass to reapply the stored slide.
        recyclerView?.let { rv ->
            val position = rv.getChildAdapterPosition(view)
            recyclerView?.adapter?.let { adapter ->
                val itemId = adapter.getItemId(position).toInt()
                recyclerView?.adapter?.let { adapter ->
                    if (adapter.getItemViewType(position) == 0) {
                        // A missing key gives 0, which puts the row back in place; the early
                        // return keeps its entry.
                        view.translationX = -offsets[itemId].toFloat()
                        return
                    }
                }
                // Rows of any other type drop the entry for their id.
                offsets.removeKeyFromSparseIntArray(itemId)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Reset the view to be at 0 in case it will be recycled for different item
        touchHandler?.onItemRecycled(holder.itemView)
        holder.itemView.setTranslationX(0f)
    }

    /**
     * Turns gestures into changes of the shared offsets and into taps on the revealed actions.
     * Dragging writes offsets directly, while flings, double taps and settle hand the row to
     * animateTo. A separate close animator is kept ready for the row that was last opened.
     */
    private class SwipeGestureListener(
        private val recyclerView: RecyclerView,
        var callback: OnItemCheckedListener?,
        private val offsets: SparseIntArray,
        private val actionsLayout: ConstraintLayout
    ) : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        /**
         * Set once a horizontal drag has been accepted in this gesture. It keeps later scrolls
         * moving the row, lets onInterceptTouchEvent claim the gesture, and tells settle to snap.
         * Fling and double tap clear it so that settle leaves their animation alone.
         */
        private var open = false
        /**
         * True only when the last down landed on a view-type-0 row.
         */
        private var swiping = false
        /**
         * This holds the int form of adapter.getItemId(...), the same key offsets uses, not an adapter
         * position. downPosition is the adapter position.
         */
        private var activePosition = 0
        /**
         * Key for which closeAnimator is currently prepared.
         */
        private var pendingPosition = 0
        private var downPosition = 0
        private var closeAnimator: ValueAnimator? = null
        private var openAnimator: ValueAnimator? = null
        /**
         * Each frame writes to whatever key activePosition holds at that moment.
         */
        private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            offsets.put(activePosition, animation.animatedValue as Int)
            recyclerView.invalidateItemDecorations()
        }

        private fun animateTo(position: Int, open: Boolean) {
            // measuredWidth comes from the last measure in onDown and is the fully open distance.
            val to = if (open) actionsLayout.measuredWidth else 0
            val from = offsets[position, 0]
            if (from == to) {
                return
            }
            // The target is stored before animating, and the update listener then overwrites it
            // frame by frame. Cancelling openAnimator first keeps one slide running. For example,
            // width 240, offset 90 and open=true animate from 90 to 240 over 200 ms.
            offsets.put(position, to)
            openAnimator?.cancel()
            openAnimator = ValueAnimator.ofInt(from, to).apply {
                duration = 200L
                interpolator = AccelerateInterpolator()
                addUpdateListener(updateListener)
                start()
            }
            if (open) {
                animateOpen(position)
            }
        }

        private fun animateClose(position: Int) {
            val from = offsets[position, 0]
            // An existing animator is started only if it was prepared for this key and the row is
            // still open; either way, no new one is built. With none yet, one is built from the
            // current offset but is not started.
            closeAnimator?.let {
                if (pendingPosition == position && from > 0) {
                    it.start()
                }
                return
            }
            pendingPosition = position
            closeAnimator = ValueAnimator.ofInt(from, 0).apply {
                duration = 200L
                interpolator = AccelerateInterpolator()
                addUpdateListener { animation ->
                    offsets.put(position, animation.animatedValue as Int)
                    recyclerView.invalidateItemDecorations()
                }
            }
        }

        /**
         * Prepares the animator that later slides the actions of [position] back to zero.
         * If the pending position differs and is still open, its animator is started first.
         */
        private fun animateOpen(position: Int) {
            if (pendingPosition != position && offsets[pendingPosition, 0] > 0) {
                closeAnimator?.start()
            }
            pendingPosition = position
            closeAnimator = ValueAnimator.ofInt(
                actionsLayout.measuredWidth, 0
            ).apply {
                duration = 200L
                interpolator = AccelerateInterpolator()
                addUpdateListener { animation ->
                    offsets.put(position, animation.animatedValue as Int)
                    recyclerView.invalidateItemDecorations()
                }
            }
        }

        fun cancelAnimations() {
            // The chained assignments set all three keys to -1.
            downPosition = -1
            pendingPosition = downPosition
            activePosition = pendingPosition
            // Update listeners are removed, so these animators stop writing to offsets.
            closeAnimator?.let {
                it.removeAllUpdateListeners()
                it.cancel()
            }
            openAnimator?.let {
                it.removeAllUpdateListeners()
                it.cancel()
            }
        }

        fun isOpen() = open

        /**
         * Runs from onTouch on up, cancel or outside. A drag that ended fully open just readies
         * the close animator, and one that ended at 0 stops here. Otherwise the half-way rule
         * applies: with width 240, an offset of 130 opens and 100 closes.
         */
        fun settle() {
            if (open) {
                open = false
                if (swiping) {
                    val offset = offsets[activePosition, 0]
                    if (offset == actionsLayout.measuredWidth) {
                        animateOpen(activePosition)
                    } else if (offset == 0) {
                        return
                    }
                    animateTo(activePosition, offset > actionsLayout.measuredWidth / 2)
                }
            }
            swiping = false
        }

        fun onItemRecycled(view: View) {
            val position = recyclerView.getChildAdapterPosition(view)
            val adapter = recyclerView.adapter
            // Matches the stored int key against the recycled row's id; only openAnimator is
            // cancelled.
            if (adapter != null && activePosition.toLong() == adapter.getItemId(position)) {
                openAnimator?.let {
                    it.removeAllUpdateListeners()
                    it.cancel()
                }
            }
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            val view = recyclerView.findChildViewUnder(event.x, event.y)
            if (view != null && recyclerView.adapter != null) {
                val position = recyclerView.getChildAdapterPosition(view)
                val adapter = recyclerView.adapter!!
                // Only view-type-0 rows toggle: an offset of 0 opens the row, and any other offset
                // closes it.
                if (adapter.getItemViewType(position) == 0) {
                    open = false
                    activePosition = recyclerView.adapter!!.getItemId(position).toInt()
                    val offset = offsets[activePosition, 0]
                    animateTo(activePosition, offset == 0)
                }
            }
            return true
        }

        override fun onDoubleTapEvent(event: MotionEvent): Boolean {
            return false
        }

        override fun onDown(event: MotionEvent): Boolean {
            val view = recyclerView.findChildViewUnder(event.x, event.y)
            if (view != null && recyclerView.adapter != null) {
                downPosition = recyclerView.getChildAdapterPosition(view)
                val adapter = recyclerView.adapter!!
                // Returning false here lets the RecyclerView handle the down itself.
                if (adapter.getItemViewType(downPosition) != 0) {
                    swiping = false
                    return false
                }
                // Measured against the touched row so that measuredWidth, the limit used by
                // onScroll, settle and animateTo, fits this row.
                actionsLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        view.measuredWidth, View.MeasureSpec.AT_MOST
                    ), View.MeasureSpec.makeMeasureSpec(
                        view.measuredHeight, View.MeasureSpec.EXACTLY
                    )
                )
                actionsLayout.layout(
                    0, 0, actionsLayout.measuredWidth, actionsLayout.measuredHeight
                )
                // From here on, the row is identified by its item id rather than its adapter
                // position.
                activePosition = recyclerView.adapter!!.getItemId(downPosition).toInt()
                swiping = true
                return true
            }
            swiping = false
            return false
        }

        override fun onFling(
            event: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            if (!swiping) {
                return false
            }
            val x = Math.abs(velocityX)
            val y = Math.abs(velocityY)
            // Mostly vertical flings, and those slower than 100 px/s horizontally, are left to the
            // list. A leftward fling (negative velocity) opens the row and a rightward one closes
            // it.
            if (y > x || x < 100) {
                return false
            }
            open = false
            animateTo(activePosition, velocityX < 0)
            return true
        }

        override fun onLongPress(event: MotionEvent) {}

        override fun onScroll(
            event: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            if (!swiping) {
                return false
            }
            // resolve ambiguous scrolls that can belong either to recycler view or
            // to the horizontal swipe
            if (open || (Math.abs(distanceY) <= 40 && Math.abs(distanceY) <= Math.abs(distanceX))) {
                // Once accepted, the rest of the gesture keeps dragging even if it turns vertical.
                open = true
                // distanceX is the previous x minus the current one, so dragging left grows the
                // offset. The result is clamped to 0..measuredWidth; for example, width 240,
                // offset 230 and distanceX 25 give 240.
                val offset = (offsets[activePosition, 0] + distanceX).toInt()
                val newOffset = if (offset >= 0) {
                    if (offset > actionsLayout.measuredWidth) actionsLayout.measuredWidth else offset
                } else {
                    0
                }
                offsets.put(activePosition, newOffset)
                recyclerView.invalidateItemDecorations()
                return true
            }
            return false
        }

        override fun onShowPress(event: MotionEvent) {}

        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // Acts only when onDown found no type-0 row under the finger; activePosition still
            // names the row from the last swipe.
            if (!swiping) {
                val offset = offsets[activePosition, 0]
                val displayWidth = recyclerView.width
                // The strip begins offset pixels from the right edge, and a tap left of its
                // midpoint reports true. For example, width 1080 and offset 240 give a separator
                // at 840 and a midpoint at 960, so a tap at 900 reports true and one at 1000
                // false.
                val separator = (displayWidth - offset).toFloat()
                if (separator < event.x) {
                    val width = separator + offset / 2f
                    callback?.onItemChecked(activePosition, width > event.x)
                    animateClose(activePosition)
                }
            }
            return true
        }

    }

    override fun onTouchEvent(rv: RecyclerView, event: MotionEvent) {}

    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        // During a horizontal drag this claims the gesture, so the list routes it to the empty
        // onTouchEvent instead of to its children.
        return touchHandler?.isOpen() ?: false
    }

    override fun onRequestDisallowInterceptTouchEvent(flag: Boolean) {}

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!enabled) {
            return false
        }
        val detector = gestureDetector ?: return false
        // settle runs after the detector has handled the same event.
        val result = detector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> touchHandler?.settle()
        }
        return result
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        // The handler must exist before the detector, which uses it as both the gesture and the
        // double-tap listener. The list is stored last, and that is what makes getItemOffsets act.
        val callback = lazyCallback.value
        touchHandler = SwipeGestureListener(recyclerView, callback, offsets, binding.root)
        val detector = GestureDetector(recyclerView.context, touchHandler!!)
        gestureDetector = detector
        detector.setOnDoubleTapListener(touchHandler)
        recyclerView.addItemDecoration(this)
        recyclerView.setOnTouchListener(this)
        recyclerView.addOnItemTouchListener(this)
        recyclerView.addRecyclerListener(this)
        this.recyclerView = recyclerView
    }

    /**
     * Unregisters what attach added and stops taps from reaching the callback; the stored list,
     * the detector and the offsets are kept.
     */
    fun detachFromRecyclerView() {
        recyclerView?.let { rv ->
            rv.removeItemDecoration(this)
            rv.removeOnItemTouchListener(this)
            rv.removeRecyclerListener(this)
            rv.setOnTouchListener(null)
        }
        touchHandler?.callback = null
    }

    fun reset() {
        // Rows return to place on the next layout pass, when getItemOffsets reads 0 for them.
        offsets.clear()
        touchHandler?.cancelAnimations()
    }

    fun setEnabled(value: Boolean) {
        enabled = value
        // While disabled, onTouch ignores every event and every stored slide is dropped.
        if (!enabled) {
            reset()
        }
    }

}
