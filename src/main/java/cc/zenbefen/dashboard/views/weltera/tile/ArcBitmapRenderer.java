/*
 * Arc drawing contract: configure a Paint's stroke and corner radius, and render an arc into a
 * bitmap of the given size.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

import android.graphics.Bitmap;
import android.graphics.Paint;

public interface ArcBitmapRenderer {
    void configurePaint(Paint paint, float strokeWidth, float progressCornerRadius);

    Bitmap renderBitmap(
        int totalWidth,
        int totalHeight,
        float startAngle,
        float sweepAngle,
        float centerX,
        float centerY,
        float radius);
}
