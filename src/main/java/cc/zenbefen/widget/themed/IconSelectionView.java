/*
 * Draws an icon in a square, padded view on top of an outline whose color, corner radius and fill
 * come from the theme's input-field style. The theme is applied only when the view is attached,
 * and each new theme rebuilds the background drawable. The color, shape and style setters then
 * change that drawable in place. A color passed to setBackgroundColor wins over later themes,
 * while a theme-derived color is worked out again on each theme change.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.IconView;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;

import theme.ThemeManager;
import app.util2.DeviceUtils;
public class IconSelectionView extends IconView {

    /**
     * Name of the last applied theme; applyTheme compares against it and skips all work when the
     * name matches.
     */
    private String themeName2;

    private int backgroundColor = 0;
    /**
     * True while backgroundColor came from a theme; setBackgroundColor clears it so later themes
     * leave an explicit color alone.
     */
    private boolean colorFromTheme = false;
    private int strokeWidth = 0;
    private Shape backgroundShape = Shape.RECTANGLE;
    private StyledButton.ButtonStyle backgroundStyle = StyledButton.ButtonStyle.SOLID;

    private GradientDrawable backgroundDrawable;

    public IconSelectionView(Context context) {
        super(context);

        init();
    }

    public IconSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        int padding = DeviceUtils.dpToPx(12, getContext());
        setPaddingRelative(padding, padding, padding, padding);
        // The stroke is a quarter of the padding, so 12dp at density 2 (24px) gives a 6px outline;
        // the theme's stroke width is not read here.
        strokeWidth = padding / 4;

        TextViewCompat.k(this, 1);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (theme.isSame(this.themeName2)) {
            return;
        }

        this.themeName2 = theme.getName();
        InputField inputFieldStyle = theme.widgetSettings.inputField;

        // an explicitly set color is kept across theme changes
        if (backgroundColor == 0 || colorFromTheme) {
            colorFromTheme = true;
            // A background color of -1 means the style sets none, and the stroke color and alpha
            // then serve as the fill too.
            if (inputFieldStyle.getBackgroundColor() == -1) {
                backgroundColor = theme.parseColor(
                        inputFieldStyle.getStrokeColor(),
                        inputFieldStyle.getStrokeAlpha()
                );
            } else {
                backgroundColor = theme.parseColor(inputFieldStyle.getBackgroundColor(), inputFieldStyle.getBackgroundAlpha());
            }
        }

        float radius;
        if (inputFieldStyle.getCornerRadiusInPercent() != -1) {
            float maxRadius = getContext().getResources().getDimensionPixelSize(DimenRes.input_field_height);
            // Percent radii scale the input-field height: 50 percent of a 48px height gives a 24px
            // radius.
            radius = (inputFieldStyle.getCornerRadiusInPercent() * maxRadius) / 100f;
        } else {
            radius = DeviceUtils.dpToPx(inputFieldStyle.getCornerRadius(), getContext());
        }

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(radius);
        backgroundDrawable.setStroke(strokeWidth, backgroundColor);
        backgroundDrawable.setShape(backgroundShape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        // Only SOLID fills the shape; any other style leaves just the outline in backgroundColor.
        backgroundDrawable.setColor(backgroundStyle == StyledButton.ButtonStyle.SOLID ? backgroundColor : Color.TRANSPARENT);

        setBackground(backgroundDrawable);
        setTextColor(theme.parseColor(theme.getTextStyle(inputFieldStyle.getTextStyle())));
    }

    @Override
    public String getThemeName() {
        return themeName2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attach is the only place this class applies the theme.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is forced to the measured width, keeping the view square whatever height the
        // layout asked for.
        int height = getMeasuredWidth();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The flag is cleared even when the color is unchanged, so passing the current theme color
        // still pins it.
        colorFromTheme = false;
        if (this.backgroundColor == backgroundColor)
            return;

        this.backgroundColor = backgroundColor;
        // Before the first applyTheme there is no drawable; the stored color is used once it is
        // built.
        if (backgroundDrawable == null)
            return;
        backgroundDrawable.setColor(backgroundStyle == StyledButton.ButtonStyle.SOLID ? backgroundColor : Color.TRANSPARENT);
        backgroundDrawable.setStroke(strokeWidth, backgroundColor);
    }

    /**
     * Unlike setBackgroundColor, this method and setBackgroundStyle use backgroundDrawable without
     * a check, so applyTheme must have run first.
     */
    public void setBackgroundShape(Shape shape) {
        if (this.backgroundShape == shape) {
            return;
        }

        this.backgroundShape = shape;
        backgroundDrawable.setShape(backgroundShape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    }

    public void setBackgroundStyle(StyledButton.ButtonStyle backgroundStyle) {
        if (this.backgroundStyle == backgroundStyle) {
            return;
        }

        this.backgroundStyle = backgroundStyle;
        backgroundDrawable.setColor(backgroundStyle == StyledButton.ButtonStyle.SOLID ? backgroundColor : Color.TRANSPARENT);
    }

}
