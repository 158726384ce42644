package cc.zenbefen.dashboard.views.gauge;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The enhanced gauge's arrow indicator (indicator style 0), drawn on the separator: a triangle on
 * the edge of the separator's circle that points outward at the value's angle. Angles are in the
 * progress drawable's degree space (0 at three o'clock, clockwise); a negative angle draws nothing.
 */
public class EnhancedGaugeArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean arrowOn;
    private int pointerAngle = -1;

    public EnhancedGaugeArrowDrawable(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setArrowOn(boolean arrowOn) {
        this.arrowOn = arrowOn;
        invalidateSelf();
    }

    public void setArrowColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setPointerAngle(int angle) {
        pointerAngle = angle;
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!arrowOn || pointerAngle < 0) {
            return;
        }
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (radius <= 0f) {
            return;
        }
        // The triangle's tip touches the circle; its base lies a fifth of the radius inside it.
        float size = radius / 5f;
        path.reset();
        path.moveTo(radius, 0f);
        path.lineTo(radius - size, -size * 0.75f);
        path.lineTo(radius - size, size * 0.75f);
        path.close();
        int save = canvas.save();
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(pointerAngle);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
