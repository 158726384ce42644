/*
 * Draws a two-row, sixteen-column character display: a rounded background with one glyph centred
 * in each of 32 cells held in a row-major buffer. writeText and clear change the buffer, rebuild a
 * parallel array of one-character strings and invalidate. onSizeChanged splits the padded area
 * into cells, fits one text size for the whole grid through fitTextSize and stores each cell's
 * drawing position, which onDraw then uses. The background colour comes from setColor, with alpha
 * lowered while disabled, and the text colour comes from the theme, switchable between light and
 * dark variants.
 */
package cc.zenbefen.dashboard.views.lcd;

import com.google.android.material.color.MaterialColors;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.grid.ScaleCache;

import app.res3.ColorIds;
import app.res3.ThemeAttrs;

import cc.zenbefen.dashboard.DimenResIds;

import textres.ChartAttrIds;

public class LCDView extends View {

    private int cornerRadius;
    private int color;

    private int paddingHorizontal;
    private int paddingVertical;

    private final ScaleCache sizeCache = new ScaleCache();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Rect textBounds = new Rect();

    /**
     * Row-major buffer where index = row * 16 + column, so cells 0–15 are the top row and 16–31
     * the bottom row.
     */
    private final char[] chars = new char[32];

    /**
     * One-character strings built from chars by updateStrings, so onDraw draws without creating
     * strings on each frame.
     */
    private final String[] charStrings = new String[32];

    /**
     * Baseline positions per cell, filled by onSizeChanged; x is the cell centre because textPaint
     * is centre-aligned.
     */
    private final float[] charX = new float[32];
    private final float[] charY = new float[32];

    private final RectF bounds = new RectF();

    /**
     * Allowed text sizes; fitTextSize always returns one of these values.
     */
    private static final int[] textSizeSteps = {17, 25, 33, 42, 50, 58, 67, 75, 93, 116};

    /**
     * Finds the size at which a "W" glyph fits within h tall and maxCellWidth wide, then snaps it
     * to a step. Results are cached by h and totalWidth, and a positive cached value counts as a
     * hit.
     */
    private float fitTextSize(int h, int maxCellWidth, int totalWidth) {
        // Heights at or under the smallest step skip measuring and use 17 directly.
        if (h <= textSizeSteps[0]) {
            return textSizeSteps[0];
        }

        float resultTextSize = sizeCache.get(0, h, totalWidth);

        if (Float.compare(resultTextSize, 0) > 0) {
            return resultTextSize;
        }

        resultTextSize = h;

        measurePaint.setTextSize(resultTextSize); //ideal max size, but have to downscale
        measurePaint.getTextBounds("W", 0, 1, textBounds);

        // Shrinks in whole points until the glyph fits; the floor of 17 also ends the loop if
        // nothing fits.
        while (textBounds.height() > h || textBounds.width() > maxCellWidth) {
            resultTextSize--;
            measurePaint.setTextSize(resultTextSize); //downscaling
            measurePaint.getTextBounds("W", 0, 1, textBounds);
            if (resultTextSize <= textSizeSteps[0]) {
                resultTextSize = textSizeSteps[0];
                break;
            }
        }

        // Grows in 0.1 steps while there is still room in both directions; the loop ends one step
        // past the limit, hence the 0.1 taken off below.
        while (textBounds.height() < h && textBounds.width() < maxCellWidth) { //upscale
            resultTextSize += 0.1;
            measurePaint.setTextSize(resultTextSize);
            measurePaint.getTextBounds("W", 0, 1, textBounds);
        }

        resultTextSize -= 0.1f;

        // Rounds up to the first step strictly above the fitted size, e.g. 40.0 becomes 42; a size
        // of 116 or more matches no step and becomes 116.
        boolean found = false;
        for (float step : textSizeSteps) {
            if (Float.compare(resultTextSize, step) < 0) {
                resultTextSize = step;
                found = true;
                break;
            }
        }

        if (!found) {
            resultTextSize = textSizeSteps[textSizeSteps.length - 1];
        }

        sizeCache.put(0, h, totalWidth, resultTextSize);

        return resultTextSize;
    }

    private void init(Context context) {

        final Resources resources = getResources();

        cornerRadius = resources.getDimensionPixelOffset(DimenResIds.lcdCornerRadius);
        paddingHorizontal = resources.getDimensionPixelSize(DimenResIds.lcdPaddingHorizontal);
        paddingVertical = resources.getDimensionPixelSize(DimenResIds.lcdPaddingVertical);

        // The padding fields are also kept, because onSizeChanged places the cells inside them
        // itself.
        setPaddingRelative(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        backgroundPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.lcdBackground));
        backgroundPaint.setStyle(Paint.Style.FILL);

        // The default light text colour matches the initial true value of textColorLight.
        textPaint.setColor(MaterialColors.getColor(this, ThemeAttrs.lcdTextLight, ContextCompat.getColor(getContext(), ColorIds.colorFallbackLight)));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setSubpixelText(true);

        // Reads the font family from the theme's text appearance, falling back to a second
        // attribute; if neither resolves, the paint keeps its default typeface.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.textAppearanceAttr, value, true);
        if (value.resourceId != 0) {
            TypedArray textStyle = context.obtainStyledAttributes(
                    value.resourceId, ChartAttrIds.fontStyleable);

            int fontId = textStyle.getResourceId(ChartAttrIds.fontFamilyAttr, -1);
            if (fontId == -1) {
                fontId = textStyle.getResourceId(ChartAttrIds.fontFamilyAltAttr, -1);
            }

            textStyle.recycle();

            if (fontId != -1) {
                Typeface typeface = ResourcesCompat.getFont(context, fontId);
                textPaint.setTypeface(typeface);
            }
        }

        // Copied after the typeface is set, so fitTextSize measures with the same font that is
        // used for drawing.
        measurePaint.set(textPaint);

        // Fills the buffer with spaces and builds charStrings, which onDraw needs to be non-null.
        clear();
    }

    public LCDView(Context context) {
        super(context);
        init(context);
    }

    public LCDView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void updateStrings() {
        for (int i=0; i<32; i++) {
            charStrings[i] = String.valueOf(chars[i]);
        }
        invalidate();
    }

    public void clear() {
        for (int i=0; i<32; i++) {
            chars[i] = ' ';
        }
        updateStrings();
    }

    /**
     * Writes from column x of row y; text running past column 15 continues on the next row, and
     * anything past cell 31 is dropped. E.g. (14, 0, "ABCD") puts "AB" at the end of row 0 and
     * "CD" at the start of row 1.
     */
    public void writeText(int x, int y, String text) {
        y *= 16;

        int offset = x + y; //initial offset

        // Nothing is written when the text ends before cell 0 or starts past the last cell.
        if (offset < -text.length() || offset > 32) {
            return;
        }

        int idx = offset;

        // A negative start drops the leading characters that fall before cell 0: (-2, 0, "HELLO")
        // writes "LLO" from cell 0.
        if (offset < 0) {
            idx = 0;
            text = text.substring(Math.abs(offset));
        }

        int capacity = 32 - idx;
        int length = Math.min(text.length(), capacity);

        text.getChars(0, length, chars, idx);

        updateStrings();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

        for (int i = 0; i < 32; i++) {
            float xPos = charX[i];
            float yPos = charY[i];
            canvas.drawText(charStrings[i], xPos, yPos, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Cells split the padded area evenly: with w = 336 and 8 px horizontal padding each cell
        // is 320 / 16 = 20 px wide; with h = 100 and 10 px vertical padding each is 80 / 2 = 40 px
        // tall.
        float cellWidth = ((w - paddingHorizontal * 2) * 1.0f) / 16;
        float cellHeight = ((h - paddingVertical * 2) * 1.0f) / 2;

        bounds.left = 0f;
        bounds.top = 0f;
        bounds.right = w;
        bounds.bottom = h;

        // Glyphs get two-thirds of a cell, e.g. 26 × 13 px for a 40 × 20 cell, which leaves a gap
        // between neighbours.
        int maxCharHeight = (int) (cellHeight * 2 / 3);
        int maxCharWidth = (int) (cellWidth * 2 / 3);

        float fontSize = fitTextSize(maxCharHeight, maxCharWidth, w);
        textPaint.setTextSize(fontSize);

        float startX = paddingHorizontal + (cellWidth / 2);
        // Adding half the text size moves the baseline down, so the glyph sits roughly centred in
        // the first row's cell.
        float startY = paddingVertical + (cellHeight / 2) + (textPaint.getTextSize() / 2);

        // The column is i % 16 and the row is i / 16, matching the buffer's layout.
        for (int i = 0; i < 32; i++) {
            charX[i] = i % 16 * cellWidth + startX;
            charY[i] = i / 16 * cellHeight + startY;
        }
    }

    public void setColor(int color) {
        // Compares against the last colour passed here; getColor returns 0 until the first call.
        if (this.color == color) {
            return;
        }
        this.color = color;
        backgroundPaint.setColor(color);
        // Alpha is set after setColor because setColor also replaces the alpha; a disabled view is
        // drawn at 150 of 255.
        backgroundPaint.setAlpha(isEnabled() ? 255 : 150);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        backgroundPaint.setAlpha(enabled ? 255 : 150);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    private boolean textColorLight = true;

    /**
     * Picks the theme's light or dark LCD text colour, with fixed fallbacks. setTextColor leaves
     * textColorLight unchanged, so a call with the current flag value returns early without
     * restoring the theme colour.
     */
    public void setTextColorLight(boolean light) {
        if (this.textColorLight == light) {
            return;
        }
        this.textColorLight = light;
        int color;
        if (this.textColorLight) {
            color = MaterialColors.getColor(this, ThemeAttrs.lcdTextLight, ContextCompat.getColor(getContext(), ColorIds.colorFallbackLight));
        } else {
            color = MaterialColors.getColor(this, ThemeAttrs.lcdTextDark, ContextCompat.getColor(getContext(), ColorIds.colorFallbackDark));
        }
        textPaint.setColor(color);
        invalidate();
    }
}
