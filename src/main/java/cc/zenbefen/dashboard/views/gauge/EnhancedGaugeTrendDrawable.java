/*
 * Draws a trend arrow glyph with an optional value caption below it. The constructor takes the
 * text font, the primary color and the up and down glyphs from the current app theme.
 * recalculateBounds divides the bounds: the icon fills them when there is no value, otherwise the
 * icon takes the top part and the caption's baseline sits on the bottom edge. The intrinsic size
 * adds the icon, margin and one line of text, so a hosting view can reserve room for both.
 */
package cc.zenbefen.dashboard.views.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cc.zenbefen.dashboard.Strings;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import theming.FontLoader;
import theming.ThemeManager;

import app.util2.DeviceUtils;
public class EnhancedGaugeTrendDrawable extends Drawable {

    private final Paint valuePaint;
    private CharSequence value;

    /**
     * Starting text size of 10dp, which also caps the size in setMaxTextSize.
     */
    private int minTextSize;
    private int minIconSize;
    private int margin;

    private float valueDrawX;
    private float valueDrawY;

    /**
     * The first character of each string resource is used as the glyph for that direction.
     */
    private final char iconUp;
    private final char iconDown;

    private final IconFontDrawable trendIconDrawable;

    public EnhancedGaugeTrendDrawable(Context context) {
        AppTheme appTheme = ThemeManager.getInstance().getAppTheme();

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextStyle valueLabelTextStyle = appTheme.getTextStyle(appTheme.widget.gauge.getValueLabelTextStyle());
        valuePaint.setTypeface(FontLoader.getInstance().getTypeface(context, valueLabelTextStyle.getFont(appTheme)));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        minTextSize = DeviceUtils.dpToPx(10f, context);
        valuePaint.setTextSize(minTextSize);

        minIconSize = DeviceUtils.dpToPx(16f, context);
        margin = DeviceUtils.dpToPx(2f, context);

        this.iconUp = context.getString(Strings.icon_trend_up).charAt(0);
        this.iconDown = context.getString(Strings.icon_trend_down).charAt(0);
        trendIconDrawable = IconFontDrawable.builder(context)
                .glyph(iconUp)
                .size(minIconSize)
                .color(appTheme.getPrimaryColor())
                .build();
    }

    private void recalculateBounds(Rect bounds) {
        int height = bounds.height();
        // A zero height means no layout has happened yet, so the split is put off until real
        // bounds arrive.
        if (height == 0) {
            return;
        }
        if (value == null) {
            trendIconDrawable.setBounds(bounds);
        } else {
            // Space of margin plus one font-spacing line is reserved at the bottom for the
            // caption, whose baseline is then placed at bounds.bottom.
            trendIconDrawable.setBounds(0, 0, bounds.right, (int) (bounds.bottom - margin - valuePaint.getFontSpacing()));
            valueDrawX = bounds.centerX();
            valueDrawY = bounds.bottom;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        trendIconDrawable.draw(canvas);
        if (value != null) {
            canvas.drawText(value, 0, value.length(), valueDrawX, valueDrawY, valuePaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // Always counts the caption line, even when no value is set.
        return (int) (minIconSize + margin + valuePaint.getFontSpacing());
    }

    @Override
    public int getIntrinsicWidth() {
        if (value == null) {
            return minIconSize;
        }
        // Whichever is wider wins: the icon size or the measured caption.
        return (int) Math.max(minIconSize, valuePaint.measureText(value, 0, value.length()));
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        recalculateBounds(bounds);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        valuePaint.setAlpha(alpha);
        trendIconDrawable.setAlpha(alpha);
    }

    public void setColor(int color) {
        // SRC_IN keeps the glyph's shape and replaces its pixels with the given color.
        trendIconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        valuePaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        valuePaint.setColorFilter(colorFilter);
        trendIconDrawable.setColorFilter(colorFilter);
    }

    /**
     * Uses the smaller of maxHeight and the 10dp starting size, so the text can shrink but never
     * grows past that. Icon bounds are not recomputed here and take the new font spacing on the
     * next bounds or value change.
     */
    public void setMaxTextSize(int maxHeight) {
        valuePaint.setTextSize(Math.min(maxHeight, minTextSize));
        invalidateSelf();
    }

    public void setTrendUp(boolean up) {
        trendIconDrawable.setGlyph(up ? iconUp : iconDown);
        invalidateSelf();
    }

    public void setTrendValue(CharSequence value) {
        this.value = value;
        // The split depends on whether a value exists, so it is redone with the current bounds.
        recalculateBounds(getBounds());
        invalidateSelf();
    }
}
