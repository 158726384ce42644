/*
 * Draws an icon over a two-layer background: the lower layer is a full shape and the upper layer
 * is the same shape clipped from the bottom, so the filled part rises with the level passed to
 * setProgressLevel. Callers set the colors and strokes of both shapes, and setType switches
 * between this layered background and an animation drawable prepared by setAnimation. The shape of
 * both layers follows the shape set on the base icon view.
 */
package cc.zenbefen.dashboard.views.weltera;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.theme.rgb.AnimationModeBackgroundDrawable;
import com.google.android.material.color.MaterialColors;

import cc.zenbefen.model.core.widget.weltera.tiles.Shape;

import app.res3.IconShapeView;

import app.res3.ThemeAttrs;
import app.util2.DeviceUtils;
public class ColorBrightnessImageView extends IconShapeView {

    private GradientDrawable shapeForeground;
    private GradientDrawable shapeBackground;

    private AnimationModeBackgroundDrawable animationDrawable;

    /**
     * -1 marks the width as not yet computed; the first stroke call converts 1 dp to pixels once,
     * and both shapes share the result.
     */
    private int strokeWidth = -1;

    private LayerDrawable layers;

    public ColorBrightnessImageView(Context context) {
        super(context);
        initDrawables();
    }

    public ColorBrightnessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables() {
        shapeForeground = new GradientDrawable();
        shapeForeground.setShape(GradientDrawable.OVAL);

        shapeBackground = new GradientDrawable();
        shapeBackground.setShape(GradientDrawable.OVAL);

        // Order matters: the full background shape is drawn first and the clipped foreground on
        // top. Filling proceeds from the bottom edge upward.
        Drawable[] drawables = new Drawable[]{
                shapeBackground,
                new ClipDrawable(shapeForeground, Gravity.BOTTOM, ClipDrawable.VERTICAL)
        };
        layers = new LayerDrawable(drawables);

        setBackground(layers);
    }

    @Override
    protected void onShapeChanged(Shape shape) {
        // Any shape other than CIRCLE draws as a rectangle; until the first shape change, both
        // layers stay oval.
        int type = shape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        shapeForeground.setShape(type);
        shapeBackground.setShape(type);
        invalidate();
    }

    public void setAnimation(int mode, int[] colors, int tileColor) {
        // The drawable is created once with the theme background and outline colors; later calls
        // only update its tile color and mode. It becomes visible only after setType(2).
        if (animationDrawable == null) {
            animationDrawable = new AnimationModeBackgroundDrawable(
                    MaterialColors.getColor(this, ThemeAttrs.colorBackground),
                    MaterialColors.getColor(this, ThemeAttrs.colorOutline));
        }
        animationDrawable.setTileColor(tileColor);
        animationDrawable.setModeAndColors(mode, colors);
    }

    public void setShapeBackgroundStrokeColor(Context context, int strokeColor) {
        if (strokeWidth == -1) {
            strokeWidth = DeviceUtils.dpToPxInt(1.0F, context);
        }
        shapeBackground.setStroke(strokeWidth, strokeColor);
    }

    public void setShapeForegroundStrokeColor(Context context, int strokeColor) {
        if (strokeWidth == -1) {
            strokeWidth = DeviceUtils.dpToPxInt(1.0F, context);
        }
        shapeForeground.setStroke(strokeWidth, strokeColor);
    }

    /**
     * LayerDrawable passes the level to its layers, and the ClipDrawable shows level/10000 of the
     * foreground, so 5000 fills the bottom half.
     */
    public void setProgressLevel(int level) {
        layers.setLevel(level);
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

    public void setType(int type) {
        // type 2 shows the animation background, other types the layered shapes
        if (type == 2) {
            // If setAnimation was never called, type 2 leaves the current background in place.
            if (animationDrawable != null) {
                setBackground(animationDrawable);
            }
        } else {
            setBackground(layers);
        }
    }
}
