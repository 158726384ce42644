/*
 * Shows an image in a square view, tinted with the theme's input-field text color, over an outline
 * taken from the same style's stroke and corner settings. The theme is applied from the
 * constructor and again whenever applyTheme gets a theme with a different name. Each time, the
 * background drawable is rebuilt and the tint is set again. The color, shape and style setters
 * then edit that drawable in place, and the bitmap, icon and color setters call updateColorFilter
 * so the current tint settings apply.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.SquareImageView;

import com.zenbefen.android.model.widget.controllers.StyledButton;
import com.zenbefen.android.model.widget.weltera.tiles.Shape;
import com.zenbefen.android.utils.icons.ZenbefenImages.ZenbefenImage;

import theme.ThemeAware;
import theme.ThemeManager;
import app.util2.DeviceUtils;
public class ImageSelectionView extends SquareImageView implements ThemeAware {

    private String themeName;
    private int imageColor = Color.WHITE;
    /**
     * Passed with the URI-based image loads; setPairOff only stores it for the next load.
     */
    private boolean pairOff = true;
    /**
     * When false the image keeps its own colors; imageColor is kept but not applied.
     */
    private boolean colorFilterOn = true;

    private int backgroundColor = Color.DKGRAY;
    private boolean colorFromTheme = false;
    private int strokeWidth = 0;
    private Shape backgroundShape = Shape.RECTANGLE;
    private StyledButton.ButtonStyle backgroundStyle = StyledButton.ButtonStyle.SOLID;

    private GradientDrawable backgroundDrawable;

    public ImageSelectionView(Context context) {
        super(context);

        init();
    }

    public ImageSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        int padding = DeviceUtils.dpToPx(6, getContext());
        setPaddingRelative(padding, padding, padding, padding);

        // Applying the theme here builds backgroundDrawable, which setBackgroundColor,
        // setBackgroundShape and setBackgroundStyle use without a null check.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    private void updateColorFilter() {
        if (colorFilterOn) {
            // SRC_IN keeps the image's alpha and replaces its colors with imageColor, giving a
            // one-color silhouette.
            setColorFilter(imageColor, PorterDuff.Mode.SRC_IN);
        } else {
            setColorFilter(null);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (theme.isSame(this.themeName)) {
            return;
        }

        this.themeName = theme.getName();
        InputField inputFieldStyle = theme.widgetSettings.inputField;

        // DKGRAY marks a color that has not been set explicitly
        if (backgroundColor == Color.DKGRAY || colorFromTheme) {
            colorFromTheme = true;
            // -1 means the style sets no background color, so the stroke color and alpha serve as
            // the fill.
            if (inputFieldStyle.getBackgroundColor() == -1) {
                backgroundColor = theme.parseColor(
                        inputFieldStyle.getStrokeColor(),
                        inputFieldStyle.getStrokeAlpha()
                );
            } else {
                backgroundColor = theme.parseColor(inputFieldStyle.getBackgroundColor(), inputFieldStyle.getBackgroundAlpha());
            }
        }

        // Stroke width follows the theme's dp value, converted to pixels for the current density
        // on each theme change.
        strokeWidth = DeviceUtils.dpToPx(inputFieldStyle.getStrokeWidth(), getContext());

        float radius;
        if (inputFieldStyle.getCornerRadiusInPercent() != -1) {
            float maxRadius = getContext().getResources().getDimensionPixelSize(DimenRes.input_field_height);
            // A percent radius scales the input-field height: 25 percent of 48px gives 12px.
            radius = (inputFieldStyle.getCornerRadiusInPercent() * maxRadius) / 100f;
        } else {
            radius = DeviceUtils.dpToPx(inputFieldStyle.getCornerRadius(), getContext());
        }

        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadius(radius);
        backgroundDrawable.setStroke(strokeWidth, backgroundColor);
        backgroundDrawable.setShape(backgroundShape == Shape.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundStyle == StyledButton.ButtonStyle.SOLID ? backgroundColor : Color.TRANSPARENT);

        setBackground(backgroundDrawable);

        // The image tint is set from the input-field text style on every theme change, replacing
        // any color set through setImageColor.
        this.imageColor = theme.parseColor(inputFieldStyle.getTextStyle());
        updateColorFilter();
    }

    public void setZenbefenIconNamed(String zenbefenImage, int colour) {
        // Uses the caller's colour rather than imageColor, along with the current pairOff flag.
        setZenbefenImageSizedFlagged(ZenbefenImage.fromUri(zenbefenImage), colour, pairOff);
    }

    public String getThemeName() {
        return this.themeName;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        colorFromTheme = false;
        // The flag is cleared before the equality test, so an explicit call always stops later
        // themes from replacing the color.
        if (this.backgroundColor == backgroundColor)
            return;

        this.backgroundColor = backgroundColor;
        // The fill follows backgroundStyle and stays transparent when the style is not SOLID.
        backgroundDrawable.setColor(backgroundStyle == StyledButton.ButtonStyle.SOLID ? backgroundColor : Color.TRANSPARENT);
        backgroundDrawable.setStroke(strokeWidth, backgroundColor);
    }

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

    @Override
    public void setZenbefenImage(ZenbefenImage zenbefenImage) {
        // Uses imageColor and, unlike the URI setters, passes no pairOff flag.
        setZenbefenImageSized(zenbefenImage, imageColor);
    }

    @Override
    public void setZenbefenImageUri(String zenbefenImageUri) {
        setZenbefenImageSizedFlagged(ZenbefenImage.fromUri(zenbefenImageUri), imageColor, pairOff);
    }

    public void setColorFilterOn(boolean colorFilterOn) {
        this.colorFilterOn = colorFilterOn;
        updateColorFilter();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateColorFilter();
    }

    public void setImageColor(int imageColor) {
        // Takes effect at once, but the next theme with a new name overwrites it with the theme's
        // text color.
        this.imageColor = imageColor;
        updateColorFilter();
    }

    @Override
    public void setImageIcon(Icon icon) {
        super.setImageIcon(icon);
        updateColorFilter();
    }

    public void setPairOff(boolean pairOff) {
        this.pairOff = pairOff;
    }

}
