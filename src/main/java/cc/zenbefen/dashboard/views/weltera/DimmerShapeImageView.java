/*
 * Draws a fill gauge behind the image. Two shape drawables are stacked in one layer drawable: the
 * lower one is shown in full, and the upper one is clipped from the bottom so that only the share
 * matching the progress level shows. Shape and colour of each layer are set separately, and those
 * setters redraw the view.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.widget.themed.ThemedImageView;

import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import app.util2.DeviceUtils;
public class DimmerShapeImageView extends ThemedImageView {

    private GradientDrawable shapeForeground;
    private GradientDrawable shapeBackground;
    private LayerDrawable layerDrawable;

    /**
     * -1 means not yet computed. The first stroke setter converts 1dp to pixels once, and both
     * layers then share that width.
     */
    private int strokeWidth = -1;

    public DimmerShapeImageView(Context context) {
        super(context);
        initDrawables();
    }

    public DimmerShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables() {
        shapeForeground = new GradientDrawable();
        shapeForeground.setShape(GradientDrawable.OVAL);

        shapeBackground = new GradientDrawable();
        shapeBackground.setShape(GradientDrawable.OVAL);

        // LayerDrawable passes its level to each layer. The ClipDrawable reveals level/10000 of
        // the foreground's height from the bottom, e.g. 2500 shows the lower quarter, while the
        // plain GradientDrawable ignores level and stays whole.
        this.layerDrawable = new LayerDrawable(new Drawable[]{
                shapeBackground,
                new ClipDrawable(shapeForeground, Gravity.BOTTOM, ClipDrawable.VERTICAL)
        });

        setBackground(layerDrawable);
    }

    @Override
    protected void applyShape(Shape shape) {
        // Circle maps to an oval and every other shape value becomes a rectangle, applied to both
        // layers so they stay aligned.
        int gradient = (shape == Shape.CIRCLE) ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        shapeForeground.setShape(gradient);
        shapeBackground.setShape(gradient);
        invalidate();
    }

    public void setShapeBackgroundStroke(Context context, int color) {
        if (strokeWidth == -1) {
            strokeWidth = DeviceUtils.dpToPx(1f, context);
        }
        shapeBackground.setStroke(strokeWidth, color);
    }

    public void setShapeForegroundStroke(Context context, int color) {
        if (strokeWidth == -1) {
            strokeWidth = DeviceUtils.dpToPx(1f, context);
        }
        shapeForeground.setStroke(strokeWidth, color);
    }

    /**
     * Expected range is 0 to 10000, the drawable level scale; 0 hides the foreground and 10000
     * shows it whole.
     */
    public void setProgressLevel(int level) {
        layerDrawable.setLevel(level);
        invalidate();
    }

    public void setShapeBackgroundColor(int color) {
        shapeBackground.setColor(color);
        invalidate();
    }

    public void setShapeForegroundColor(int color) {
        shapeForeground.setColor(color);
        invalidate();
    }

}
