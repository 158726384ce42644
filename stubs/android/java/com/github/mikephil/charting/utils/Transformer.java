// Stand-in for MPAndroidChart (this app's build): maps chart values to pixels of the content area and back, for the visible window.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    protected final ViewPortHandler mViewPortHandler;

    private float mXMin = 0f;
    private float mXRange = 1f;
    private float mYMin = 0f;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the window of values the content area shows; an empty range counts as 1. */
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0f || Float.isNaN(xRange) ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0f || Float.isNaN(yRange) ? 1f : yRange;
    }

    private float xToPixel(float x) {
        return mViewPortHandler.contentLeft() + (x - mXMin) / mXRange * mViewPortHandler.contentWidth();
    }

    private float yToPixel(float y) {
        return mViewPortHandler.contentBottom() - (y - mYMin) / mYRange * mViewPortHandler.contentHeight();
    }

    /** Transforms x,y value pairs in place into pixels. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = xToPixel(pts[i]);
            pts[i + 1] = yToPixel(pts[i + 1]);
        }
    }

    /** Transforms a rect of values in place into pixels, scaling its y values by phaseY. */
    public void rectToPixelPhase(RectF r, float phaseY) {
        float left = xToPixel(r.left);
        float right = xToPixel(r.right);
        float top = yToPixel(r.top * phaseY);
        float bottom = yToPixel(r.bottom * phaseY);
        r.set(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom));
    }

    public MPPointD getPixelForValues(float x, float y) {
        return MPPointD.getInstance(xToPixel(x), yToPixel(y));
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        float width = mViewPortHandler.contentWidth();
        float height = mViewPortHandler.contentHeight();
        double xValue = width == 0f ? mXMin : mXMin + (x - mViewPortHandler.contentLeft()) / width * mXRange;
        double yValue = height == 0f ? mYMin : mYMin + (mViewPortHandler.contentBottom() - y) / height * mYRange;
        return MPPointD.getInstance(xValue, yValue);
    }
}
