/*
 * Declares a drawing surface with a position and zoom. Callers can set a position, set a target,
 * shift it with moveBy, read the zoom, draw bitmaps at coordinates and release it when done.
 */
package app.viewport;

import android.graphics.Bitmap;

import kotlin.Pair;

public interface Viewport {

    void setPosition(
            double Xd,
            double Yd,
            double zoom2
    );

    void reset();

    void setTarget(
            double Xd,
            double Yd,
            double zoom2
    );

    /**
     * The centre as (longitude, latitude).
     */
    Pair<Double, Double> getRenderer();

    void moveBy(
            double x,
            double y
    );

    double getZoom2();

    void drawBitmap(
            double x,
            double y,
            Bitmap bitmap
    );

    void release();
}
