/*
 * Shows a themed text block with a rounded, faintly tinted background and an optional dismiss icon
 * at its end edge. init reads the colour source from XML, builds the background drawable and then
 * applies the current theme. applyTheme recolours the text, background and icon, and skips all of
 * it when the incoming theme matches the name stored last. setDismissEnabled attaches or removes
 * the icon, and onTouchEvent sends taps on the icon's strip to the listener only while both the
 * icon and the listener are set.
 */
package cc.zenbefen.automation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import automationres.AttrIds;
import automationres.StringRes;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import theming.ThemeAware;
import theming.ThemeManager;

import app.util2.DeviceUtils;
import androidx.core.graphics.ColorUtils;

/**
 * Text view for automation with custom background and close button
 */
public class AutomationBlockTextView extends ThemedTextView
        implements ThemeAware {

    /**
     * Name of the last theme applied; applyTheme compares against it to skip repeat work, and
     * setDismissEnabled uses it to look up the icon colour.
     */
    private String themeName;

    private GradientDrawable cornerBackground;

    /**
     * Picks which theme colour tints the background; set in init from the enum ordinal given in
     * XML.
     */
    private ColorSource themeMode;
    private IconFontDrawable dismissIcon;
    private OnClickListener dismissClickListener;

    public AutomationBlockTextView(Context context) {
        super(context);
    }

    public AutomationBlockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(final AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }

        applyTextStyle(appTheme, appTheme.getTextStyle(
                appTheme.widgetSettings.button.primaryButton.getLabelTextStyle()));
        setTextColor(appTheme.getContentColor());
        setLinkTextColor(appTheme.getContentColor());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // Alpha 15 out of 255 is about 6% opacity, so the background is a faint wash of the
        // colour-source colour rather than a solid fill.
        cornerBackground.setColor(ColorUtils.setAlphaComponent(themeMode.getColor(appTheme), 15));

        if (dismissIcon != null) {
            // SRC_ATOP keeps the glyph's shape and repaints it in the theme's critical colour.
            dismissIcon.setColorFilter(new PorterDuffColorFilter(appTheme.getCriticalColor(), PorterDuff.Mode.SRC_ATOP));
        }

        // Stored only after every step above, so a later call with the same theme returns at the
        // top.
        themeName = appTheme.getName();
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void init(final Context context, final AttributeSet attrs) {
        super.init(context, attrs);

        int themeId;
        // When XML attributes exist but give no themeMode, the ordinal defaults to 0; a view built
        // in code with no attributes uses ordinal 1.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    AttrIds.AutomationTextView);
            themeId = a.getInt(AttrIds.AutomationTextView_themeMode, 0);
            a.recycle();
        } else {
            themeId = 1;
        }
        // The ordinal indexes ColorSource.values() directly, so it must lie within the enum's
        // range.
        themeMode = ColorSource.values()[themeId];

        cornerBackground = new GradientDrawable();
        cornerBackground.setCornerRadius(DeviceUtils.dpToPxInt(4f, context));
        cornerBackground.setShape(GradientDrawable.RECTANGLE);
        cornerBackground.setStroke(0, Color.TRANSPARENT);
        setBackground(cornerBackground);

        // Must run after cornerBackground is created, because applyTheme writes its colour.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissIcon == null || dismissClickListener == null) {
            return super.onTouchEvent(event);
        }

        // Touches on the end drawable area trigger the dismiss listener
        int layoutDirection = ViewCompat.D(this);
        if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
            // The hit strip is the end padding plus the drawable padding plus the 16dp icon size.
            // For example, width 400px, right padding 16, drawable padding 8 and 16dp = 32px at
            // density 2 give a strip of x > 344.
            if (event.getX() > getWidth() - getPaddingRight() - getCompoundDrawablePadding() - DeviceUtils.dpToPxInt(16, getContext())) {
                // Every event inside the strip is consumed, so the text view's own handling never
                // sees it, but the listener fires only on an up action.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    dismissClickListener.onClick(this);
                }
                return true;
            }
        } else {
            // In right-to-left layouts the relative end drawable sits on the left, so the same
            // strip is measured from the left edge.
            if (event.getX() < getPaddingLeft() + getCompoundDrawablePadding() + DeviceUtils.dpToPxInt(16, getContext())) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    dismissClickListener.onClick(this);
                }
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setDismissEnabled(boolean enabled) {
        if (enabled) {
            Context context = getContext();
            dismissIcon = IconFontDrawable.builder(context)
                    .icon(context.getString(StringRes.fa_x_regular))
                    .sizeDp(16)
                    .color(ThemeManager.getInstance().getTheme(themeName).getCriticalColor())
                    .build();
        } else {
            dismissIcon = null;
        }
        // The relative variant places the icon at the end edge in either layout direction; passing
        // null removes any icon.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dismissIcon, null);
    }

    public void setOnDismissClickListener(OnClickListener clickListener) {
        this.dismissClickListener = clickListener;
    }
}
