/*
 * Vertical wheel picker built on RecyclerView: it accepts only its own vertical
 * LinearLayoutManager, a WheelAdapter and WheelItemDecoration, and throws on anything else. The
 * decoration pads above the first item and below the last by half the free height, so every item,
 * ends included, can sit at the center, and WheelSnapHelper settles scrolling on the item nearest
 * that center. A scroll listener marks the centered item selected through the adapter and reports
 * the selection while moving and once more, with scrollEnd true, when scrolling stops. The
 * selection index is shared by setSelection, onLayout and scrollRunnable, and scrolling to it
 * waits until the first layout gives the container a size.
 */
package cc.zenbefen.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import adapters.WheelAdapter;
import cc.zenbefen.widget.DimenRes;

public final class WheelRecyclerView extends RecyclerView {

    /**
     * Created in init and stored before setLayoutManager is called, which is what lets the
     * identity check in setLayoutManager pass.
     */
    private LinearLayoutManager layoutManager;
    private WheelItemDecoration itemDecoration;
    private WheelAdapter<?> wheelAdapter;
    private WheelSnapHelper snapHelper;
    /**
     * Index of the selected item; starts at 0, and -1 (the value of NO_POSITION) turns off
     * restoring and scrolling to a selection.
     */
    private int selection = 0;
    private OnSelectionChangedListener selectionListener;
    /**
     * View currently shown as selected, kept so it can be deselected when the center changes;
     * cleared on detach.
     */
    private View selectedView = null;

    public WheelRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public WheelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Item height in pixels; the decoration needs it to compute the edge offset.
        int size = context.getResources().getDimensionPixelSize(DimenRes.wheelItemSize);

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);

        itemDecoration = new WheelItemDecoration();
        itemDecoration.setChildSize(size);
        addItemDecoration(itemDecoration);

        setHasFixedSize(true);

        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof androidx.recyclerview.widget.t_2) {
            ((androidx.recyclerview.widget.t_2) itemAnimator).R(false);
        }

        // The snap helper keeps a reference to this view, which distanceToCenter and
        // findCenterView use for f0 and the adapter's item count.
        snapHelper = new WheelSnapHelper();
        snapHelper.attachToRecyclerView(this);

        setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Recycled holders are passed on to the adapter only once an adapter is set.
                if (wheelAdapter != null) {
                    wheelAdapter.onItemRecycled(holder.f);
                }
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set by each scroll step that moves and cleared at idle, so the final callback with
            // scrollEnd true is sent once per scroll that actually moved.
            boolean scrollPending = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reaching idle without any moving step sends nothing, since scrollPending is
                // still false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollPending) {
                    scrollPending = false;
                    updateSelection(recyclerView, true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is 0 when the call follows a completed layout;
                // then the selected state of the current item is restored.
                if (dy != 0) {
                    updateSelection(recyclerView, false);
                    scrollPending = true;
                } else if (wheelAdapter != null && selection != -1) {
                    // Looks through the attached children for the one whose f0 value equals
                    // selection and marks it selected again, since after a layout the selected
                    // item can be held by a different view.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View child = recyclerView.getChildAt(i);
                        int position = recyclerView.f0(child);
                        if (selection == position) {
                            wheelAdapter.setItemSelected(child, selection, true);
                            selectedView = child;
                            break;
                        }
                    }
                }
            }

            // Takes the view the snap helper finds nearest the center; only when it differs from
            // the remembered view is the old one deselected and the new one selected, but the
            // listener is called on every pass, so it can receive the same selection many times.
            private void updateSelection(RecyclerView recyclerView, boolean scrollEnd) {
                View centerView = snapHelper.findSnapView(layoutManager);
                if (centerView == null || wheelAdapter == null) {
                    return;
                }
                if (selectedView != centerView) {
                    if (selectedView != null) {
                        wheelAdapter.setItemSelected(selectedView, selection, false);
                    }
                    selection = recyclerView.f0(centerView);
                    // When f0 gives NO_POSITION, no view is marked and selection stays -1, which
                    // the listener still receives.
                    if (selection != NO_POSITION) {
                        wheelAdapter.setItemSelected(centerView, selection, true);
                        selectedView = centerView;
                    } else {
                        selectedView = null;
                    }
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selection, scrollEnd);
                }
            }
        });
    }

    public int getSelection() {
        return selection;
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        // Both overloads throw a RuntimeException for any decoration other than
        // WheelItemDecoration, including ones added by outside code.
        if (!(decor instanceof WheelItemDecoration)) {
            throw new RuntimeException("Unsupported decoration");
        }
        super.addItemDecoration(decor);
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        if (!(decor instanceof WheelItemDecoration)) {
            throw new RuntimeException("Unsupported decoration");
        }
        super.addItemDecoration(decor, index);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With no remembered view, the next selection update deselects nothing and only marks the
        // new center view.
        selectedView = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The new height becomes the container size so edge offsets become valid; for example a
        // 300 px tall view with 100 px items gives (300 - 100) / 2 = 100.
        if (changed) {
            itemDecoration.setContainerSize(bottom - top);

            // Offsets already handed out were computed with the old size, so the decorations are
            // invalidated to request new ones.
            invalidateItemDecorations();

            // Posted rather than run here so the scroll to the stored selection happens after this
            // layout pass; this finishes a setSelection made before the first layout.
            post(scrollRunnable);
        }

        // restore the selected state of the current item
        if (wheelAdapter != null && selection != -1) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int position = f0(child);
                if (selection == position) {
                    wheelAdapter.setItemSelected(child, selection, true);
                    selectedView = child;
                    break;
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // On press the parent is told not to intercept, so an enclosing scroller cannot take over
        // a drag on the wheel; release or cancel gives interception back.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The event is always passed on, so normal dragging and flinging still happen.
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Anything that is not a WheelAdapter, null included, throws before anything changes; the
        // cast copy is kept because selection and recycling call WheelAdapter methods.
        if (!(adapter instanceof WheelAdapter)) {
            throw new RuntimeException("Unsupported adapter");
        }
        wheelAdapter = (WheelAdapter<?>) adapter;
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        // Only the manager made in init passes; null or any other manager throws.
        if (layout != layoutManager) {
            throw new RuntimeException("Unsupported layout");
        }
        super.setLayoutManager(layout);
    }

    public void setOnSelectionChanged(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public void setSelection(int position) {
        // The old view is deselected only when one is remembered and the old selection is still
        // below the item count.
        if (selectedView != null && selection < wheelAdapter.getItemCount()) {
            wheelAdapter.setItemSelected(selectedView, selection, false);
        }
        // Stored even when no scroll follows, so onLayout and scrollRunnable can use it later.
        selection = position;

        // the offset is negative until the first layout; onLayout() scrolls to the selection then
        int edgeOffset = itemDecoration.getEdgeOffset();
        // Example: with 100 px items and no layout yet, the offset is (0 - 100) / 2 = -50, so K2
        // is not called.
        if (edgeOffset >= 0) {
            layoutManager.K2(position, edgeOffset);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selection, boolean scrollEnd);
    }

    /**
     * Skips when selection is -1; otherwise passes selection and the edge offset from the latest
     * container size to K2.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (selection != -1) {
                layoutManager.K2(selection, itemDecoration.getEdgeOffset());
            }
        }
    };

    /**
     * Adds space only to the end items, above position 0 and below the last position; other items
     * get no offset, and a one-item list gets only the top offset because position 0 matches
     * first.
     */
    private static final class WheelItemDecoration extends RecyclerView.ItemDecoration {
        private int childSize;
        private int containerSize;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.f0(view);
            if (position == 0) {
                outRect.top = getEdgeOffset();
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = getEdgeOffset();
            }
        }

        int getEdgeOffset() {
            // Integer division drops the remainder: container 301 with child 100 gives 201 / 2 =
            // 100.
            return (containerSize - childSize) / 2;
        }

        void setChildSize(int size) {
            childSize = size;
        }

        void setContainerSize(int size) {
            containerSize = size;
        }
    }

    private static class WheelSnapHelper extends SnapHelper {
        /**
         * Kept from attachToRecyclerView because the snap methods receive only a layout manager
         * and need the view for f0 and the adapter's item count.
         */
        private RecyclerView recyclerView;
        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        @Override
        public void attachToRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            super.attachToRecyclerView(recyclerView);
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager lm, View targetView) {
            // Filled as SnapHelper expects, index 0 for the horizontal distance and 1 for the
            // vertical; each is computed only when its check on lm passes and is 0 otherwise.
            int[] out = new int[2];
            if (lm.v()) {
                out[0] = distanceToCenter(lm, targetView, getHorizontalHelper(lm));
            } else {
                out[0] = 0;
            }

            if (lm.w()) {
                out[1] = distanceToCenter(lm, targetView, getVerticalHelper(lm));
            } else {
                out[1] = 0;
            }

            return out;
        }

        private int distanceToCenter(RecyclerView.LayoutManager lm, View targetView,
                                     OrientationHelper helper) {
            final int childCenter;
            final int position = recyclerView.f0(targetView);
            if (position == 0) {
                // first and last items are measured without their edge decoration offsets
                childCenter = targetView.getTop() + targetView.getMeasuredHeight() / 2;
            } else if (position == recyclerView.getAdapter().getItemCount() - 1) {
                childCenter = targetView.getTop() + targetView.getMeasuredHeight() / 2;
            } else {
                childCenter = helper.g(targetView) + helper.e(targetView) / 2;
            }
            final int containerCenter;
            if (lm.X()) {
                containerCenter = helper.m() + helper.n() / 2;
            } else {
                containerCenter = helper.h() / 2;
            }
            // Positive when the child's center lies further along than the container's; example:
            // child center 260 and container center 150 give 110.
            return childCenter - containerCenter;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // w() is checked first, so when both checks pass the vertical helper is used; null is
            // returned when neither passes.
            if (layoutManager.w()) {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.v()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            return null;
        }

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // Each NO_POSITION return means no snap target is chosen for this fling.
            if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
                return RecyclerView.NO_POSITION;
            }

            final int itemCount = layoutManager.j0();
            if (itemCount == 0) {
                return RecyclerView.NO_POSITION;
            }

            final View currentView = findSnapView(layoutManager);
            if (currentView == null) {
                return RecyclerView.NO_POSITION;
            }

            final int currentPosition = layoutManager.o0(currentView);
            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            final RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // the vector towards the last item gives the direction of the jumps
            final PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd == null) {
                return RecyclerView.NO_POSITION;
            }

            int vDeltaJump = 0;
            int hDeltaJump = 0;
            if (layoutManager.v()) {
                final OrientationHelper h = getHorizontalHelper(layoutManager);
                hDeltaJump = calculateJumpCount(layoutManager, h, velocityX, 0);
                // A negative component means the last item lies in the negative direction, so the
                // jump sign is flipped to stay in position order.
                if (vectorForEnd.x < 0) {
                    hDeltaJump = -hDeltaJump;
                }
            }

            if (layoutManager.w()) {
                final OrientationHelper v = getVerticalHelper(layoutManager);
                vDeltaJump = calculateJumpCount(layoutManager, v, 0, velocityY);
                if (vectorForEnd.y < 0) {
                    vDeltaJump = -vDeltaJump;
                }
            }

            // When w() passes, the vertical count replaces the horizontal one, so a single count
            // decides the jump.
            if ((layoutManager.w())) {
                hDeltaJump = vDeltaJump;
            }
            // A fling shorter than half an item rounds to 0 jumps and gives no target.
            if (hDeltaJump == 0) {
                return RecyclerView.NO_POSITION;
            }

            int deltaJumps = hDeltaJump;

            // The target is clamped to the list: current 2 with -5 jumps gives -3, returned as 0;
            // with 10 items, 8 plus 4 gives 12, returned as 9.
            int targetPos = currentPosition + deltaJumps;
            if (targetPos < 0) {
                targetPos = 0;
            }
            if (targetPos >= itemCount) {
                targetPos = itemCount - 1;
            }
            return targetPos;
        }

        private View findCenterView(RecyclerView.LayoutManager layoutManager,
                                    OrientationHelper helper) {
            int childCount = layoutManager.U();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            final int center;
            if (layoutManager.X()) {
                center = helper.m() + helper.n() / 2;
            } else {
                center = helper.h() / 2;
            }
            // Starts at the largest int so the first child always becomes closest; a later child
            // replaces it only when strictly closer, so ties keep the earlier one.
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.T(i);
                int childCenter;
                final int position = recyclerView.f0(child);
                if (position == 0) {
                    // first and last items are measured without their edge decoration offsets
                    childCenter = child.getTop() + child.getMeasuredHeight() / 2;
                } else if (position == recyclerView.getAdapter().getItemCount() - 1) {
                    childCenter = child.getTop() + child.getMeasuredHeight() / 2;
                } else {
                    childCenter = helper.g(child) + helper.e(child) / 2;
                }
                int absDistance = Math.abs(childCenter - center);

                // if child center is closer than previous closest, set it as closest
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        /**
         * Created on first use and cached; later calls reuse it and ignore the layoutManager they
         * are given, as does getVerticalHelper.
         */
        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.a(layoutManager);
            }
            return horizontalHelper;
        }

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.c(layoutManager);
            }
            return verticalHelper;
        }

        private int calculateJumpCount(RecyclerView.LayoutManager layoutManager, OrientationHelper helper,
                                       int velocityX, int velocityY) {
            // calculateScrollDistance turns the fling velocity into distances; the larger
            // component by size is divided by the average item length and rounded, so 350 px over
            // 100 px items gives 3.5, rounded to 4.
            final int[] distances = calculateScrollDistance(velocityX, velocityY);
            float distancePerChild = getDistancePerChild(layoutManager, helper);
            // Guards the division; a zero or negative length yields 0 jumps.
            if (distancePerChild <= 0) {
                return 0;
            }
            final int distance = (Math.abs(distances[0]) > Math.abs(distances[1])) ? distances[0] : distances[1];
            return Math.round(distance / distancePerChild);
        }

        private float getDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                          OrientationHelper helper) {
            // Returns 1.0f when nothing can be measured (no children, no child with a position, or
            // zero span), which keeps the caller's division defined.
            int childCount = layoutManager.U();
            if (childCount == 0) {
                return 1.0f;
            }

            View minPosView = null;
            View maxPosView = null;
            int minPos = Integer.MAX_VALUE;
            int maxPos = Integer.MIN_VALUE;
            // Finds the children with the lowest and highest o0 values, skipping those whose value
            // is NO_POSITION.
            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.T(i);
                final int pos = layoutManager.o0(child);
                if (pos == RecyclerView.NO_POSITION) {
                    continue;
                }
                if (pos < minPos) {
                    minPos = pos;
                    minPosView = child;
                }
                if (pos > maxPos) {
                    maxPos = pos;
                    maxPosView = child;
                }
            }
            if (minPosView == null || maxPosView == null) {
                return 1.0f;
            }

            final int start = Math.min(helper.g(minPosView), helper.g(maxPosView));
            final int end = Math.max(helper.d(minPosView), helper.d(maxPosView));
            final int distance = end - start;
            if (distance == 0) {
                return 1.0f;
            }
            // Span of the visible run divided by the number of positions it covers; positions 3 to
            // 7 with start 0 and end 500 give 500 / 5 = 100 px per item.
            return (1.0f * distance) / ((maxPos - minPos) + 1);
        }
    }
}
