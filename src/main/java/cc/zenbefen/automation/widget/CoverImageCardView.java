/*
 * Lays out a rounded, elevated card whose height follows its width by a configurable ratio, unless
 * the parent fixes the height. initialize reads the ratio and sets the outline, elevation and a
 * rounded background drawable. applyTheme later fills that drawable with the theme's light or dark
 * colour, once per theme name. ImageView children and plain View children get the same 6dp rounded
 * clipping as they are added.
 */
package cc.zenbefen.automation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import automationres.AttrIds;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.RoundOutlineProvider;

import theming.ThemeAware;

import app.util2.DeviceUtils;
public class CoverImageCardView extends ConstraintLayout implements ThemeAware {

    /**
     * Height-to-width factor; 0.5 makes the card half as tall as it is wide.
     */
    private float widthRatio = 0.5f;

    private String themeName;

    private GradientDrawable cardBackground;

    public CoverImageCardView(Context context) {
        super(context);
        initialize(context, null);
    }

    public CoverImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        Context context = getContext();
        // Only ImageView instances and children whose class is exactly View are clipped; other
        // View subclasses keep their own outline.
        if (child instanceof ImageView) {
            child.setOutlineProvider(new RoundOutlineProvider(
                    DeviceUtils.dpToPx(6f, context)));
            child.setClipToOutline(true);
        } else if (child.getClass().equals(View.class)) {
            child.setOutlineProvider(new RoundOutlineProvider(
                    DeviceUtils.dpToPx(6f, context)));
            child.setClipToOutline(true);
        }
    }

    @Override
    public void applyTheme(final AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        // Light themes fill the card with the theme's light colour, and dark themes with its dark
        // colour.
        cardBackground.setColor(
                appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor()
        );
    }

    protected void initialize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    AttrIds.CoverImageCardView);
            widthRatio = a.getFloat(AttrIds.CoverImageCardView_widthRatio, 0.5f);

            a.recycle();
        }

        float radius = DeviceUtils.dpToPx(6f, context);
        // The outline gives the elevation shadow the same 6dp rounding as the background drawable.
        setOutlineProvider(new RoundOutlineProvider(radius));
        setElevation(DeviceUtils.dpToPx(12F, context));

        cardBackground = new GradientDrawable();
        cardBackground.setShape(GradientDrawable.RECTANGLE);
        cardBackground.setCornerRadius(radius);

        setBackground(cardBackground);
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent wins, and the ratio is ignored.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // For example, a width of 600px with ratio 0.5 measures the height as exactly 300px; the
        // product is truncated to an int.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Height follows the width scaled by the ratio.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (width * widthRatio), MeasureSpec.EXACTLY));
    }
}
