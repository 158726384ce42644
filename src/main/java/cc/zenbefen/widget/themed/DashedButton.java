/*
 * A bordered button whose transparent, round-cornered background carries a dashed stroke, with
 * text, border and compound icons all colored from one ColorSource of the current theme. init
 * reads the color style from XML, builds one border drawable per state (disabled, pressed,
 * focused, default) inside a StateListDrawable, then calls applyTheme. applyTheme derives one
 * color per state, builds a ColorStateList from them and re-strokes each kept drawable, so text,
 * icons and border change together. Theme changes are skipped when the theme name is unchanged.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import f7.ThemeAware;
import f7.ThemeManager;
import app.util2.DeviceUtils;
public class DashedButton extends BaseButton implements ThemeAware {

    /**
     * The four state drawables are created in init and kept as fields so applyTheme can re-stroke
     * each one; applyTheme dereferences them, so init must run before it.
     */
    private GradientDrawable pressedDrawable;
    private GradientDrawable disabledDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable focusedDrawable;

    /**
     * Kept here because View offers no getter for its click listener; the setOnClickListener
     * override fills it for getOnClickListener.
     */
    private View.OnClickListener clickListener;

    //Attributes from xml
    private ColorSource colorStyle = ColorSource.PRIMARY;

    //Theme attributes
    private String themeName;

    public DashedButton(Context context) {
        super(context);
    }

    public DashedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives every state the same shape: a transparent fill, 4dp corners and a 1dp stroke of 2dp
     * dashes with 1dp gaps. The white stroke is only a starting value, since applyTheme replaces
     * it with a theme color of the same dash geometry.
     */
    private GradientDrawable createBorderDrawable(Context context) {
        GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setShape(GradientDrawable.RECTANGLE);
        backDrawable.setCornerRadius(DeviceUtils.dpToPx(4f, context));
        backDrawable.setColor(Color.TRANSPARENT);
        int strokeWidth = DeviceUtils.dpToPxInt(1f, context);
        backDrawable.setStroke(strokeWidth, Color.WHITE,
                DeviceUtils.dpToPxInt(2f, context),
                DeviceUtils.dpToPxInt(1f, context));
        return backDrawable;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // With no attribute set the style index is 1; with an attribute set but no colorStyle
        // value it is 0, so the two constructors can resolve to different ColorSource constants.
        int style = 1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.DashedButton);
            style = a.getInt(StyleableRes.DashedButton_colorStyle, 0);
            a.recycle();
        }
        // The index is used as an enum ordinal, for example 0 picks ColorSource.values()[0]; a
        // value outside the enum's range throws here.
        colorStyle = ColorSource.values()[style];

        // A StateListDrawable uses the first state set that matches, so disabled is checked before
        // pressed and focused, and the empty set, which matches any state, goes last as the
        // fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable = createBorderDrawable(context));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable = createBorderDrawable(context));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focusedDrawable = createBorderDrawable(context));
        stateListDrawable.addState(new int[]{}, normalDrawable = createBorderDrawable(context));

        setBackground(stateListDrawable);

        // Each slot (start, top, end, bottom) advances the index even when it is null, so a
        // wrapped drawable keeps its position in the array.
        int i = 0;
        Drawable[] drawables = new Drawable[4];
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawables[i] = DrawableCompat.wrap(drawable);
                drawables[i].setBounds(0, 0,
                        drawables[i].getIntrinsicWidth() / 2,
                        drawables[i].getIntrinsicHeight() / 2);
            }
            i++;
        }

        // Applies the theme that is current when the view is built; later changes arrive through
        // applyTheme calls from outside.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Returns early when the theme is the one already applied, so repeated calls do not
        // rebuild colors and strokes.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        int textColor = this.colorStyle.getColor(theme);
        // The three state colors come from the same call on textColor with 200, 150 and 100 as the
        // second argument; the focused state uses the value named strokeColorError.
        int strokeColorError = n0.b_2.e(textColor, 200);
        int strokeColorPressed = n0.b_2.e(textColor, 150);
        int strokeColorDisabled = n0.b_2.e(textColor, 100);

        // Rows here pair by position with statesColors below and follow the same order as the
        // background StateListDrawable, so text and border pick the same state: a disabled button
        // that is also pressed gets the disabled color.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] { android.R.attr.state_pressed }, // pressed
                new int[] { android.R.attr.state_focused }, // focused
                new int[] {}  // others
        };
        int[] statesColors = new int[] {
                strokeColorDisabled,
                strokeColorPressed,
                strokeColorError,
                textColor // others
        };
        ColorStateList stateList = new ColorStateList(states, statesColors);

        ButtonStyle.ButtonStyleDetails buttonStyleDetails = theme.widgetSettings.button.primaryButton;
        TextStyle textStyle = theme.getTextStyle(buttonStyleDetails.getLabelTextStyle());
        // Only the font is taken from the primary button label style; the color comes from
        // colorStyle and the size is fixed below.
        ThemedTextView.applyTextFont(this, textStyle);

        setTextColor(stateList);
        // The text size is always 16sp, whatever the theme's label style says.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        Context context = getContext();
        // These dimensions repeat the ones in createBorderDrawable, so re-stroking changes only
        // the color and never the dash pattern.
        int strokeWidth = DeviceUtils.dpToPxInt(1f, context);
        int strokeDashWidth = DeviceUtils.dpToPxInt(2f, context);
        int strokeDashGap = DeviceUtils.dpToPxInt(1f, context);

        // Dashed borders for each state
        normalDrawable.setStroke(strokeWidth, textColor, strokeDashWidth, strokeDashGap);

        focusedDrawable.setStroke(strokeWidth, strokeColorError, strokeDashWidth, strokeDashGap);
        pressedDrawable.setStroke(strokeWidth, strokeColorPressed, strokeDashWidth, strokeDashGap);
        disabledDrawable.setStroke(strokeWidth, strokeColorDisabled, strokeDashWidth, strokeDashGap);

        // Compound icons get the same ColorStateList as the text, so an icon dims or shifts color
        // together with the label when the state changes.
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                DrawableCompat.setTintList(drawable, stateList);
            }
        }
    }

    /**
     * The icon takes getTextColors(), which after applyTheme is the state list built there, and is
     * placed in the start slot with its intrinsic bounds; it replaces all four compound drawables,
     * clearing any top, end or bottom one.
     */
    public void setIcon(String iconName, int iconSize) {
        Drawable icon = IconFontDrawable.builder(getContext())
                .icon(iconName).color(getTextColors()).size(iconSize).build();
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Passes the listener to View first, then stores the same reference for getOnClickListener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

}
