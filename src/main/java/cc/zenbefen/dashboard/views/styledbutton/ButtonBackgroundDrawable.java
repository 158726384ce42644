/*
 * Paints a button background as an outlined or filled shape in a normal or a selected color.
 * Setters store style, edge, shape, colors and stroke and then invalidate. onBoundsChange insets
 * the drawing rect by half the stroke and derives the pill radius and, for the CUSTOM edge, a
 * corner radius from a percentage of the width. draw picks paint, color and shape from this state,
 * and getOutline gives the view the same shape for shadows and clipping.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import cc.zenbefen.model.core.widget.controllers.StyledButton.ButtonStyle;
import cc.zenbefen.model.core.widget.controllers.StyledButton.Edge;
import cc.zenbefen.model.core.widget.weltera.tiles.Shape;

/**
 * {@link Drawable} implementation used as a button background
 */

public class ButtonBackgroundDrawable extends Drawable {

    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int normalColor;
    private int selectedColor;
    private int stroke;
    private int cornersRadius;
    private boolean isSelected;

    private ButtonStyle style = ButtonStyle.OUTLINE;
    private Edge edge = Edge.SHARP;
    /**
     * Pixel radius derived from customCornersRadiusPercent and the width; it is only recomputed
     * while the edge is CUSTOM.
     */
    private int customCornersRadius = 0;
    private int customCornersRadiusPercent = 0;
    /**
     * Half the inset rect height, which gives fully rounded ends for the PILL edge.
     */
    private float radius;
    /**
     * Drawable alpha from 0 to 255, combined with the color's own alpha in draw.
     */
    private int alpha = 255;

    private Shape shape = Shape.RECTANGLE;

    public ButtonBackgroundDrawable() {
        paintStroke.setStyle(Paint.Style.STROKE);
        paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint currentPaint;

        // SOLID always fills; any other style fills only when selected and otherwise draws just
        // the stroke.
        switch (style) {
            case SOLID:
                currentPaint = paintFill;
                break;
            default:
                currentPaint = isSelected ? paintFill : paintStroke;
                break;
        }


        if (isSelected) {
            currentPaint.setColor(selectedColor);
        } else {
            currentPaint.setColor(normalColor);
        }
        // setColor replaced the paint alpha with the color's own, so the drawable alpha is applied
        // again here; e.g. a color alpha of 255 with a drawable alpha of 128 gives 255 * 128 / 255
        // = 128.
        currentPaint.setAlpha(currentPaint.getAlpha() * alpha / 255);

        // Any shape other than RECTANGLE or SQUARE is drawn as a circle fitted to the shorter side
        // of the rect.
        if (shape != Shape.RECTANGLE && shape != Shape.SQUARE) {
            float radius = Math.min(rect.width(), rect.height()) / 2;
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, currentPaint);
        } else {
            switch (edge) {
                case SHARP:
                    canvas.drawRect(rect, currentPaint);
                    break;
                case PILL:
                    canvas.drawRoundRect(rect, radius, radius, currentPaint);
                    break;
                case ROUNDED:
                    canvas.drawRoundRect(rect, cornersRadius, cornersRadius, currentPaint);
                    break;
                case CUSTOM:
                    canvas.drawRoundRect(rect, customCornersRadius, customCornersRadius, currentPaint);
                    break;
            }
        }

    }

    @Override
    public void getOutline(Outline outline) {
        // The oval uses the inset rect truncated to ints, while the rectangular cases use the full
        // bounds.
        if (shape != Shape.RECTANGLE && shape != Shape.SQUARE) {
            outline.setOval((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        } else {
            switch (edge) {
                case SHARP:
                    outline.setRect(getBounds());
                    break;
                case PILL:
                    outline.setRoundRect(getBounds(), radius);
                    break;
                case ROUNDED:
                    outline.setRoundRect(getBounds(), cornersRadius);
                    break;
                case CUSTOM:
                    outline.setRoundRect(getBounds(), customCornersRadius);
                    break;
            }

        }

    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Inset by half the stroke so that a stroke centered on the path stays inside the bounds;
        // e.g. bounds 0 to 100 with stroke 4 give a rect from 2 to 98.
        rect.left = bounds.left + stroke / 2f;
        rect.top = bounds.top + stroke / 2f;
        rect.right = bounds.right - stroke / 2f;
        rect.bottom = bounds.bottom - stroke / 2f;
        radius = rect.height() / 2;

        if (edge == Edge.CUSTOM) {
            // Example: 10 percent of a 96 px wide rect is 9.6, truncated to a 9 px radius.
            customCornersRadius = (int) ((customCornersRadiusPercent * rect.width()) / 100f);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept in a field as well, because draw overwrites the paint alpha through setColor and
        // must apply this value again.
        this.alpha = alpha;
        paintFill.setAlpha(alpha);
        paintStroke.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paintFill.setColorFilter(colorFilter);
        paintStroke.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setColors(int selected, int normal) {
        selectedColor = selected;
        normalColor = normal;
        invalidateSelf();
    }

    public void setCornersRadius(int cornersRadius) {
        this.cornersRadius = cornersRadius;
        invalidateSelf();
    }

    public void setCustomCornersRadiusPercent(int customCornersRadiusPercent) {
        this.customCornersRadiusPercent = customCornersRadiusPercent;

        // Only recomputes and redraws while the edge is CUSTOM; otherwise the percent is kept
        // until setEdge switches to CUSTOM.
        if (edge == Edge.CUSTOM) {
            customCornersRadius = (customCornersRadiusPercent * getBounds().width()) / 100;
            invalidateSelf();
        }
    }

    public void setEdge(Edge edge) {
        this.edge = edge;
        if (edge == Edge.CUSTOM) {
            // A percent set earlier takes effect as soon as the edge becomes CUSTOM.
            customCornersRadius = (int) ((customCornersRadiusPercent * rect.width()) / 100f);
        }
        invalidateSelf();
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        invalidateSelf();
    }

    public void setShape(Shape shape) {
        this.shape = shape;
        invalidateSelf();
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
        // Both paints get the width, because the fill paint uses FILL_AND_STROKE and also extends
        // by the stroke.
        paintStroke.setStrokeWidth(stroke);
        paintFill.setStrokeWidth(stroke);
        invalidateSelf();
    }

    public void setStyle(ButtonStyle style) {
        this.style = style;
        invalidateSelf();
    }

}
