/*
 * Draws one row made of an optional title followed by three coloured value strings, with the
 * leftover width split into equal gaps. A single paint both measures and draws, so applyTheme
 * re-measures every string after changing the text size and typeface. Each setter measures its own
 * string before updateLayout recomputes the gap from the measured width. onMeasure sets the height
 * from the font spacing and recomputes the gap, and onDraw places the items left to right using
 * the stored widths and gap.
 */
package cc.zenbefen.dashboard.views.rgb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.RGBSettingsStyle;

import f7.FontLoader;
import f7.ThemeAware;
import f7.ThemeManager;

import app.util2.DeviceUtils;
public class RGBWidgetHeader extends View implements ThemeAware {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String title;
    /**
     * Index 0 holds red, 1 green and 2 blue, matching setRed, setGreen and setBlue; pinColors and
     * pinWidths use the same order.
     */
    private final int[] pinColors = new int[3];
    private final String[] pinValues = new String[3];
    private int gap;
    private boolean showTitle;
    private int titleColor;
    private int titleWidth;
    private String themeName;

    private final Rect textBoundsRect = new Rect();
    private final int[] pinWidths = new int[3];

    public RGBWidgetHeader(Context context) {
        super(context);
        init();
    }

    public RGBWidgetHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the width of the glyph bounds, which can differ from the advance width that
     * Paint.measureText gives for the title.
     */
    private int measureText(String text) {
        paint.getTextBounds(text, 0, text.length(), textBoundsRect);
        return textBoundsRect.width();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.LEFT);

        // Runs during construction, when the title and values are still null, so their widths
        // start at 0.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private void updateLayout() {
        int occupiedSpace = 0;
        if (showTitle) {
            occupiedSpace += titleWidth;
        }
        occupiedSpace += pinWidths[0];
        occupiedSpace += pinWidths[1];
        occupiedSpace += pinWidths[2];

        int measuredWidth = getMeasuredWidth() - occupiedSpace;

        // onDraw places five gaps when there is a title (two after it and one after each value)
        // and four without one (one before the values and one after each). For example, a 300px
        // width with a 60px title and three 40px values leaves 120px, so the gap is 24. Content
        // wider than the view clamps the gap to 0.
        gap = measuredWidth / (showTitle ? 5 : 4);
        gap = Math.max(0, gap);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }

        themeName = appTheme.getName();

        TextStyle textStyle = appTheme.getTextStyle(appTheme.widget.rgb.getPinValuesTextStyle());
        Context context = getContext();

        titleColor = appTheme.parseColor(textStyle);
        paint.setTextSize(DeviceUtils.spToPx(textStyle.getSize(), context));
        paint.setTypeface(FontLoader.getInstance().loadTypeface(context, textStyle.getFont(appTheme)));
        paint.setSubpixelText(true);
        titleWidth = title == null ? 0 : (int) paint.measureText(title);
        for (int i = 0; i < 3; i++) {
            pinWidths[i] = pinValues[i] == null ? 0 : measureText(pinValues[i]);
        }

        RGBSettingsStyle rgb = appTheme.widgetSettings.rgb;
        pinColors[0] = appTheme.parseColor(rgb.getRangeValues1Color());
        pinColors[1] = appTheme.parseColor(rgb.getRangeValues2Color());
        pinColors[2] = appTheme.parseColor(rgb.getRangeValues3Color());

        updateLayout();
        invalidate();
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The baseline sits one descent below the vertical centre.
        float y = getMeasuredHeight() / 2f + paint.descent();
        int x;
        if (showTitle) {
            x = 0;
            if (title != null) {
                paint.setColor(titleColor);
                canvas.drawText(title, x, y, paint);
            }
            x += titleWidth + 2 * gap;
        } else {
            x = gap;
        }

        for (int i = 0; i < 3; i++) {
            if (pinValues[i] != null) {
                paint.setColor(pinColors[i]);
                canvas.drawText(pinValues[i], x, y, paint);
            }
            // Advances even past a null value, so the remaining values keep their slots.
            x += pinWidths[i] + gap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int needHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            needHeight = heightSize;
        } else {
            // Any non-exact height mode uses the padding plus one line of font spacing, rounded up
            // by adding 1 before truncating. The width is always the spec size.
            needHeight = getPaddingTop() + getPaddingBottom() + (int) (paint.getFontSpacing() + 1.0f);
        }
        setMeasuredDimension(widthSize, needHeight);

        // updateLayout reads getMeasuredWidth, so it must run after setMeasuredDimension.
        updateLayout();
    }

    public void setBlue(String blueValue) {
        pinValues[2] = blueValue;
        pinWidths[2] = measureText(blueValue);
        updateLayout();
        invalidate();
    }

    public void setGreen(String greenValue) {
        pinValues[1] = greenValue;
        pinWidths[1] = measureText(greenValue);
        updateLayout();
        invalidate();
    }

    public void setRed(String redValue) {
        pinValues[0] = redValue;
        pinWidths[0] = measureText(redValue);
        updateLayout();
        invalidate();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        updateLayout();
        invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        titleWidth = title == null ? 0 : (int) paint.measureText(title);

        updateLayout();
        invalidate();
    }
}
