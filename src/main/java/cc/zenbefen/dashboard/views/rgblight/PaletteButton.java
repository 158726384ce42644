/*
 * Draws a square colour-wheel button from an RgbPalette, centred in whatever size the view gets.
 * The palette comes from the theme through paletteType, or from a single colour through
 * setCustomWhitePalette. onSizeChanged must run before onDraw, because it fills in the centre,
 * both bounds, the ring radius and the ring's stroke width. For a hollow palette, onDraw erases
 * the middle of the wheel and outlines it. A selected button also gets a ring around the wheel,
 * and setSelected sets its alpha.
 */
package cc.zenbefen.dashboard.views.rgblight;

import com.google.android.material.color.MaterialColors;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.dashboard.AttrIds;
import cc.zenbefen.dashboard.DimenResIds;
import cc.zenbefen.theme.rgb.RgbPaletteFactory;
import cc.zenbefen.theme.rgb.RgbPalette;

import app.util2.DeviceUtils;

import app.res3.ThemeAttrs;

public final class PaletteButton extends View {
    private final RectF outerBounds = new RectF();
    private final RectF innerBounds = new RectF();
    private float centerX;
    private float centerY;
    private float selectedRadius;
    /**
     * Picks the theme palette and, in setSelected, the alpha of an unselected button.
     * setCustomWhitePalette also sets it to 2.
     */
    private int paletteType;
    private Paint strokePaint;
    private Paint selectedPaint;
    private Paint clearPaint;

    private RgbPalette palette;

    public PaletteButton(final Context context) {
        super(context);
        initialize(context, null);
    }

    public PaletteButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(final Context context, final AttributeSet attrs) {
        // Software layer so the CLEAR xfermode punches through the palette drawing.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AttrIds.paletteButton, 0, -1);
        // Falls back to type 0 when the layout does not set the attribute.
        paletteType = typedArray.getInt(AttrIds.paletteButtonType, 0);
        typedArray.recycle();

        final Resources resources = context.getResources();
        palette = RgbPaletteFactory.createPaletteFromTheme(paletteType, context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(MaterialColors.getColor(this, ThemeAttrs.outlineColor));
        strokePaint.setStrokeWidth(DeviceUtils.dpToPxInt(1f, context));

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.STROKE);
        // No stroke width is set here, because onSizeChanged sizes it as one sixteenth of the
        // shorter side.
        selectedPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.selectedColor));

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        final int minimum = resources.getDimensionPixelSize(DimenResIds.cellHeightHalf);
        setMinimumHeight(minimum);
        setMinimumWidth(minimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.save();
        palette.drawWheel(canvas, outerBounds);
        if (palette.isHollow()) {
            // Must come after drawWheel so the CLEAR oval erases the wheel's centre and leaves a
            // ring; the inner radius is one third of the outer one.
            canvas.drawOval(innerBounds, clearPaint);
        }
        canvas.restore();

        if (palette.isHollow()) {
            canvas.drawOval(outerBounds, strokePaint);
        }

        if (isSelected()) {
            canvas.drawCircle(0, 0, selectedRadius, selectedPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 64x64 view the stroke is 4, so the ring radius is 30 and the ring reaches the edge
        // at 32. The wheel side is 48, giving outer half 24 and inner half 8, with a 4 px gap
        // before the ring.
        float side = Math.min(w, h);
        float strokeWidth = side / 16f;
        selectedPaint.setStrokeWidth(strokeWidth);
        selectedRadius = (side - strokeWidth) / 2f;
        side = side - strokeWidth * 4f;
        float half = side / 2f;
        centerX = w / 2f;
        centerY = h / 2f;
        outerBounds.set(-half, -half, half, half);
        side = side / 6f;
        innerBounds.set(-side, -side, side, side);
    }

    public void setCustomWhitePalette(int color) {
        paletteType = 2;
        palette = RgbPaletteFactory.createPalette(color);
        invalidate();
    }

    public void setPaletteType(int newPaletteType) {
        // With an equal type, the palette is not rebuilt, so setPaletteType(2) after
        // setCustomWhitePalette keeps the custom colour palette.
        if (paletteType == newPaletteType) {
            return;
        }
        paletteType = newPaletteType;
        palette = RgbPaletteFactory.createPaletteFromTheme(paletteType, getContext());
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Types 1 and 2 dim only to 0.9 when unselected; every other type dims to 0.5. The
        // invalidate adds or removes the ring.
        if (paletteType == 2 ||
                paletteType == 1) {
            setAlpha(!selected ? 0.9f : 1.0f);
        } else {
            setAlpha(!selected ? 0.5f : 1.0f);
        }
        invalidate();
    }
}
