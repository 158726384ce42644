// Stand-in for MPAndroidChart (this app's build): drags and pinch-zooms a chart along x, flings with deceleration, highlights on tap or drag.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int X_ZOOM = 2;

    private int mTouchMode = NONE;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private float mSavedXDist = 1f;
    private VelocityTracker mVelocityTracker;
    private float mDecelerationVelocityX = 0f;
    private long mDecelerationLastTime = 0L;
    private final float mTouchSlop;

    private final Runnable mDecelerationStep = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            float dt = Math.max(1, now - mDecelerationLastTime) / 1000f;
            mDecelerationLastTime = now;
            float distance = mDecelerationVelocityX * dt;
            mChart.translateX(distance);
            // The velocity decays by a fixed 0.9 per frame and the fling stops below 10 px/s.
            // MPAndroidChart multiplies by the chart's drag deceleration friction coefficient and
            // stops only near 0.01.
            mDecelerationVelocityX *= 0.9f;
            if (Math.abs(mDecelerationVelocityX) >= 10f) {
                mChart.postOnAnimation(this);
            } else {
                stopDeceleration();
            }
        }
    };

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAction(event);
                stopDeceleration();
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mTouchMode = NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any second finger starts an x-only zoom, whereas MPAndroidChart chooses pinch, x
                // or y zoom from how the fingers are spread.
                if (event.getPointerCount() >= 2 && mChart.isScaleXEnabled()) {
                    mChart.disableScroll();
                    mSavedXDist = Math.max(1f, xDist(event));
                    mTouchMode = X_ZOOM;
                    mLastGesture = ChartGesture.X_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == DRAG) {
                    float dX = event.getX() - mLastX;
                    float dY = event.getY() - mLastY;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    OnChartGestureListener listener = mChart.getOnChartGestureListener();
                    if (listener != null) {
                        listener.onChartTranslate(event, dX, dY);
                    }
                    // Only x moves: dY reaches the listener, but the chart is not shifted
                    // vertically as MPAndroidChart's drag would shift it.
                    mChart.translateX(dX);
                } else if (mTouchMode == X_ZOOM && event.getPointerCount() >= 2) {
                    float dist = Math.max(1f, xDist(event));
                    float scale = dist / mSavedXDist;
                    mSavedXDist = dist;
                    OnChartGestureListener listener = mChart.getOnChartGestureListener();
                    if (listener != null) {
                        listener.onChartScale(event, scale, 1f);
                    }
                    mChart.zoomX(scale, (event.getX(0) + event.getX(1)) / 2f);
                } else if (mTouchMode == NONE
                        && (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    if (mChart.isDragEnabled()) {
                        mChart.disableScroll();
                        mTouchMode = DRAG;
                        mLastGesture = ChartGesture.DRAG;
                        mLastX = event.getX();
                        mLastY = event.getY();
                    } else if (mChart.isHighlightPerDragEnabled()) {
                        Highlight h = mChart.getHighlightByTouchPoint(event.getX(), event.getY());
                        if (h != null && !h.equalTo(mLastHighlighted)) {
                            mLastHighlighted = h;
                            mChart.highlightValue(h, true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchMode == DRAG && mChart.isDragDecelerationEnabled()) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > ViewConfiguration.get(mChart.getContext()).getScaledMinimumFlingVelocity()) {
                        mDecelerationVelocityX = velocityX;
                        mDecelerationLastTime = System.currentTimeMillis();
                        mChart.postOnAnimation(mDecelerationStep);
                    }
                }
                mTouchMode = NONE;
                mChart.enableScroll();
                recycleVelocityTracker();
                endAction(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = NONE;
                mChart.enableScroll();
                recycleVelocityTracker();
                endAction(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private static float xDist(MotionEvent e) {
        return Math.abs(e.getX(0) - e.getX(1));
    }

    /** Stops a running fling. */
    public void stopDeceleration() {
        mDecelerationVelocityX = 0f;
        mChart.removeCallbacks(mDecelerationStep);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartSingleTapped(e);
        }
        if (!mChart.isHighlightPerTapEnabled()) {
            return false;
        }
        performHighlight(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartDoubleTapped(e);
        }
        // This zooms x alone and requires x scaling, whereas MPAndroidChart zooms each enabled
        // axis by 1.4 around the tap.
        if (mChart.isDoubleTapToZoomEnabled() && mChart.isScaleXEnabled()) {
            mChart.zoomX(1.4f, e.getX());
        }
        return super.onDoubleTap(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener listener = mChart.getOnChartGestureListener();
        if (listener != null) {
            listener.onChartFling(e1, e2, velocityX, velocityY);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
