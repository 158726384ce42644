/*
 * Styles a button from the app theme. init wraps three rectangular GradientDrawables, for the
 * pressed, focused and normal states, in a StateListDrawable. onThemeChanged then picks a style
 * entry by the details string and sets text style, state colors, corner radius, stroke and fill on
 * those three drawables. A radius given as a percent depends on the measured height, so onLayout
 * and MarginHelper compute it again once the view has a size. setDetails re-runs the whole theme
 * pass, and the public setters edit the same three drawables directly.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.ViewGroup;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import theming.ThemeAware;
import theming.ThemeManager;
import app.util2.DeviceUtils;
/**
 * Theme aware BaseButton.
 */
public class ThemedButton
        extends BaseButton
        implements ThemeAware {

    protected String themeName;

    /**
     * Chooses the style entry in resolveDetails; the Billing values also pick fixed colors in
     * onThemeChanged.
     */
    private String details;

    private GradientDrawable pressedDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable focusedDrawable;

    /**
     * Last computed radius in pixels, reused by applyCornerRadius when no percent applies.
     */
    private float cornerRadius = 0f;

    /**
     * Set once setCornersRadius has run; onLayout fills in a percent radius only while this is
     * false.
     */
    private boolean radiusApplied = false;
    /**
     * Corner radius as a percent of the measured height, or -1 when the radius is a fixed dp
     * value.
     */
    private int cornerRadiusPercent = -1;

    private OnClickListener onClickListener;

    /**
     * When true, the text keeps one color in every state instead of the pressed and focused
     * variants.
     */
    private boolean textOnly = false;

    public ThemedButton(Context context) {
        super(context);
    }

    public ThemedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.ThemedButton);

            details = arr.getString(StyleableRes.ThemedButton_details);
            textOnly = arr.getBoolean(StyleableRes.ThemedButton_textOnly, false);

            arr.recycle();
        }

        StateListDrawable stateListDrawable = new StateListDrawable();

        pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);

        focusedDrawable = new GradientDrawable();
        focusedDrawable.setShape(GradientDrawable.RECTANGLE);

        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first entry that matches, so pressed is added before focused
        // and the wildcard normal state comes last.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
        stateListDrawable.addState(StateSet.WILD_CARD, normalDrawable);

        setBackground(stateListDrawable);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @SuppressWarnings("IntegerDivisionInFloatingPointContext")
    @Override
    public void onThemeChanged(AppTheme theme) {
        // There is no same-theme check, so every call, including one from setDetails, re-applies
        // the full style; themeName is recorded even when no style entry is found.
        this.themeName = theme.getName();

        ButtonStyle.ButtonStyleDetails bsd = resolveDetails(theme);
        // A null entry leaves drawables and text colors as the previous pass set them.
        if (bsd == null) {
            return;
        }

        ButtonStyle buttonStyle = theme.widgetSettings.button;

        TextStyle textStyle = theme.getTextStyle(bsd.getLabelTextStyle());
        ThemedTextView.applyTextStyle(this, theme, textStyle);
        // Two text colors are made: one with the style's selected alpha for the pressed and
        // focused states, and one without it for the normal state.
        int textColor = theme.parseColor(textStyle.getColor(), buttonStyle.getSelectedAlpha());
        int textColorNoAlpha = theme.parseColor(textStyle.getColor());

        applyTextColors(textColor, textColorNoAlpha);

        Context context = getContext();
        // An entry with both radius values at -1 defers to the shared button style. A percent
        // radius uses the measured height, which is 0 before the first layout, so it starts at 0
        // until onLayout supplies the real value. For example, a height of 48 px at 50 percent
        // gives 24 px.
        if (bsd.getCornerRadiusInPercent() == -1 && bsd.getCornerRadius() == -1) {
            if (buttonStyle.getCornerRadiusInPercent() != -1) {
                cornerRadiusPercent = buttonStyle.getCornerRadiusInPercent();
                cornerRadius = getMeasuredHeight() * cornerRadiusPercent / 100f;
            } else {
                cornerRadiusPercent = -1;
                cornerRadius = DeviceUtils.dpToPx(buttonStyle.getCornerRadius(), context);
            }
        } else {
            cornerRadiusPercent = bsd.getCornerRadiusInPercent();
            if (cornerRadiusPercent != -1) {
                cornerRadius = getMeasuredHeight() * cornerRadiusPercent / 100f;
            } else {
                cornerRadius = DeviceUtils.dpToPx(bsd.getCornerRadius(), context);
            }
        }
        // Inner setter that leaves radiusApplied false, so onLayout can still replace a percent
        // radius.
        setCornersRadiusInner(cornerRadius);

        // Billing values are not cases in resolveDetails, so they take primaryButton's text style
        // and radius. They replace its colors with fixed left-to-right gradients and white text.
        if ("Billing.Plus".equals(details)) {
            normalDrawable.setColors(new int[] {Color.parseColor("#24C48E"), Color.parseColor("#5471D3")});
            normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            focusedDrawable.setColors(new int[] {n0.b_2.e(Color.parseColor("#41D898"), 200),
                    n0.b_2.e(Color.parseColor("#7D63E7"), 200)});
            focusedDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            pressedDrawable.setColors(new int[] {n0.b_2.e(Color.parseColor("#29A772"), 220),
                    n0.b_2.e(Color.parseColor("#5133CB"), 220)});
            pressedDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            setTextColor(Color.WHITE);

            this.postInvalidate();
        } else if ("Billing.Pro".equals(details)) {
            normalDrawable.setColors(new int[] {Color.parseColor("#D3435C"), Color.parseColor("#ED9D00")});
            normalDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            focusedDrawable.setColors(new int[] {n0.b_2.e(Color.parseColor("#EF9A74"), 200),
                    n0.b_2.e(Color.parseColor("#EF9A74"), 200)});
            focusedDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            pressedDrawable.setColors(new int[] {n0.b_2.e(Color.parseColor("#D75013"), 220),
                    n0.b_2.e(Color.parseColor("#CD7717"), 220)});
            pressedDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

            setTextColor(Color.WHITE);

            this.postInvalidate();
        } else if ("Billing.Stroke".equals(details)) {
            normalDrawable.setColor(Color.TRANSPARENT);
            focusedDrawable.setColor(Color.parseColor("#B7B8C7"));
            pressedDrawable.setColor(Color.parseColor("#DBDBE3"));

            normalDrawable.setStroke(DeviceUtils.dpToPxInt(1f, getContext()), Color.parseColor("#262957"));
            focusedDrawable.setStroke(DeviceUtils.dpToPxInt(1f, getContext()), n0.b_2.e(Color.parseColor("#4A4D73"), 200));
            pressedDrawable.setStroke(DeviceUtils.dpToPxInt(1f, getContext()), n0.b_2.e(Color.parseColor("#171934"), 220));

            setTextColor(new ColorStateList(
                    new int[][] {
                            new int[] {android.R.attr.state_pressed},
                            new int[] {android.R.attr.state_focused, -android.R.attr.state_pressed},
                            new int[] { }
                    },
                    new int[] {
                            Color.parseColor("#171934"), //state_pressed
                            Color.parseColor("#4A4D73"), //state_focused
                            Color.parseColor("#262957"),
                    }
            ));
            this.postInvalidate();
        } else {
            // -1 means the entry has no stroke, so the border is cleared with width 0; a width of
            // -1 falls back to the shared button style before the dp-to-pixel conversion.
            int strokeColor = bsd.getStrokeColor();
            if (strokeColor != -1) {
                int strokeColorPressed = theme.parseColor(strokeColor, buttonStyle.getSelectedAlpha());
                strokeColor = theme.parseColor(strokeColor);

                int strokeWidth = bsd.getStrokeWidth();
                if (strokeWidth == -1) {
                    strokeWidth = buttonStyle.getStrokeWidth();
                }
                strokeWidth = DeviceUtils.dpToPxInt(strokeWidth, getContext());

                setStrokeColors(strokeWidth, strokeColor, strokeColorPressed);
            } else {
                setStrokeColors(0, 0, 0);
            }

            // A negative background color means none, and all fills are cleared to 0; the pressed
            // fill multiplies the entry's alpha by the shared style's selected alpha.
            if (bsd.getBackgroundColor() >= 0) {
                setBackgroundColors(theme.parseColor(bsd.getBackgroundColor(), bsd.getBackgroundAlpha()),
                        theme.parseColor(bsd.getBackgroundColor(), bsd.getBackgroundAlpha() * buttonStyle.getSelectedAlpha()));
            } else {
                setBackgroundColors(0, 0);
            }
        }
    }

    /**
     * Maps the details string to the theme's style entry; null and any unlisted string, including
     * the Billing values, yield primaryButton through the default case.
     */
    private ButtonStyle.ButtonStyleDetails resolveDetails(AppTheme theme) {
        ButtonStyle.ButtonStyleDetails details;
        if (this.details == null) {
            details = theme.widgetSettings.button.primaryButton;
        } else {
            switch (this.details) {
                case "PrimaryButton":
                default:
                    details = theme.widgetSettings.button.primaryButton;
                    break;
                case "SecondaryButton1":
                    details = theme.widgetSettings.button.secondaryButton1;
                    break;
                case "SecondaryButton2":
                    details = theme.widgetSettings.button.secondaryButton2;
                    break;
                case "SecondaryButton3":
                    details = theme.widgetSettings.button.secondaryButton3;
                    break;
                case "CriticalButton":
                    details = theme.widgetSettings.button.criticalButton;
                    break;
                case "NormalButton":
                    details = theme.widgetSettings.button.normalButton;
                    break;
                case "NormalButton2":
                    details = theme.widgetSettings.button.normalButton2;
                    break;
                case "SelectableButton":
                    details = theme.widgetSettings.button.selectableButton;
                    break;
                case "Login.ActionButton":
                    details = theme.login.actionButton;
                    break;
                case "Login.ResetOkButton":
                    details = theme.login.resetOkButton;
                    break;
                case "Purchases.BuyButton":
                    details = theme.purchases.buyButton;
                    break;
                case "EnergyTutorial.OkButton":
                    details = theme.energyTutorial.okButton;
                    break;
                case "Twitter.Button":
                    details = theme.widgetSettings.twitter.getButtonStyle();
                    break;
                case "Eventor.Element":
                    details = theme.widgetSettings.eventor.elementButton;
                    break;
            }
        }
        return details;
    }

    private void applyTextColors(int primColor, int primColorNoAlpha) {
        // Text-only buttons have no pressed look, so only the color without alpha is set.
        if (textOnly) {
            setTextColor(primColorNoAlpha);
        } else {
            setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{android.R.attr.state_focused},
                            new int[]{}
                    },
                    new int[]{
                            primColor, //state_pressed
                            primColor, //state_focused
                            primColorNoAlpha
                    }
            ));
        }
    }

    /**
     * Recomputes the radius for MarginHelper when leaving flat mode: with a percent it uses the
     * current measured height, otherwise the stored pixel radius.
     */
    private void applyCornerRadius() {
        radiusApplied = false;
        if (cornerRadiusPercent > 0) {
            setCornersRadius(getMeasuredHeight() * cornerRadiusPercent / 100);
        } else {
            setCornersRadius(cornerRadius);
        }
    }

    /**
     * Marks the radius as applied so onLayout stops replacing it.
     */
    private void setCornersRadius(float radius) {
        radiusApplied = true;
        setCornersRadiusInner(radius);
    }

    /**
     * Applies one radius to all three state drawables so the shape stays the same across states.
     */
    private void setCornersRadiusInner(float radius) {
        normalDrawable.setCornerRadius(radius);
        focusedDrawable.setCornerRadius(radius);
        pressedDrawable.setCornerRadius(radius);
        postInvalidate();
    }

    public String getThemeName() {
        return themeName;
    }

    public MarginHelper getMarginHelper() {
        return new MarginHelper(this);
    }

    protected GradientDrawable getFocusedDrawable() {
        return focusedDrawable;
    }

    protected GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    protected GradientDrawable getPressedDrawable() {
        return pressedDrawable;
    }

    /**
     * The focused fill is derived from colorPressed, not from color, through n0.b_2.e with 170;
     * the next onThemeChanged overwrites these fills.
     */
    public void setBackgroundColors(int color, int colorPressed) {
        normalDrawable.setColor(color);

        focusedDrawable.setColor(n0.b_2.e(colorPressed, 170));
        pressedDrawable.setColor(colorPressed);

        this.postInvalidate();
    }

    /**
     * Colors the icon from the current text color list, so call it after the theme has been
     * applied; onThemeChanged does not rebuild this icon.
     */
    public void setIconText(String iconText, int size) {
        final Drawable iconDrawable = IconFontDrawable.builder(getContext())
                .text(iconText)
                .colors(getTextColors())
                .size(size)
                .build();
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
    }

    /**
     * Width 0 with color 0 clears the border in every state; the focused stroke is derived from
     * colorPressed like the focused fill.
     */
    public void setStrokeColors(
            int strokeWidth,
            int color, int colorPressed) {
        normalDrawable.setStroke(strokeWidth, color);

        focusedDrawable.setStroke(strokeWidth, n0.b_2.e(colorPressed, 170));

        pressedDrawable.setStroke(strokeWidth, colorPressed);
        this.postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs only when the bounds changed and no radius has been applied yet. Integer division
        // truncates, so a height of 45 at 50 percent gives 22, not 22.5.
        if (changed && !radiusApplied && cornerRadiusPercent > 0) {
            setCornersRadius(getMeasuredHeight() * cornerRadiusPercent / 100);
        }
    }

    public void setDetails(String details) {
        if (TextUtils.equals(details, this.details)) {
            return;
        }

        this.details = details;
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled buttons are drawn at 60 percent opacity.
        setAlpha(enabled ? 1f : 0.6f);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Kept so getOnClickListener can return the listener later.
        this.onClickListener = l;
    }

    /**
     * Toggles a button between a flat, edge-to-edge look and its laid-out margins. Margins are
     * captured when the helper is created, so create it after the layout params are set and before
     * setFlat(true); a helper created while flat would restore zeros.
     */
    public static class MarginHelper {
        private final ThemedButton button;
        private int marginStart;
        private int marginEnd;
        private int marginBottom;

        /**
         * Does nothing unless the layout params carry margins; passing them back through
         * setLayoutParams makes the new margins take effect.
         */
        public void setFlat(boolean flat) {
            ViewGroup.LayoutParams params = button.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                if (flat) {
                    marginLayoutParams.setMarginStart(0);
                    marginLayoutParams.setMarginEnd(0);
                    marginLayoutParams.bottomMargin = 0;

                    button.setCornersRadius(0);
                } else {
                    marginLayoutParams.setMarginStart(marginStart);
                    marginLayoutParams.setMarginEnd(marginEnd);
                    marginLayoutParams.bottomMargin = marginBottom;

                    button.applyCornerRadius();
                }
                button.setLayoutParams(params);
            }
        }

        private MarginHelper(ThemedButton button) {
            this.button = button;

            ViewGroup.LayoutParams params = button.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginStart = marginLayoutParams.getMarginStart();
                marginEnd = marginLayoutParams.getMarginEnd();
                marginBottom = marginLayoutParams.bottomMargin;
            } else {
                marginStart = marginEnd = marginBottom = 0;
            }
        }
    }
}
