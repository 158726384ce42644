/*
 * Image view drawn over a gradient background whose shape follows the tile shape, circle or
 * rectangle. Its fill and stroke are set on that drawable rather than by replacing the background.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import app.util2.DeviceUtils;
public class ShapeImageView extends ThemedImageView {

    private GradientDrawable shapeDrawable;
    /**
     * -1 means not yet computed; the first stroke call converts 1dp to pixels and caches it.
     */
    private int strokeWidth = -1;

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawable();
    }

    public ShapeImageView(Context context) {
        super(context);
        initDrawable();
    }

    private void initDrawable() {
        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        setBackground(shapeDrawable);
    }

    @Override
    protected void applyShape(Shape shape) {
        // Every shape other than CIRCLE falls back to a rectangle.
        shapeDrawable.setShape(shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    }

    public void setStrokeColor(Context context, int color) {
        if (strokeWidth == -1) {
            strokeWidth = DeviceUtils.dpToPx(1, context);
        }
        shapeDrawable.setStroke(strokeWidth, color);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Fills the shape drawable instead of replacing the background, so the shape and stroke
        // survive a color change.
        shapeDrawable.setColor(color);
    }
}
