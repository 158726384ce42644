/*
 * Draws a small pill-shaped tag with a rounded background, text and an optional font icon, all
 * colored from the app theme. init reads styles from XML attributes and then calls onThemeChanged.
 * That method records the theme name and runs applyBackground, which in turn runs applyColors. The
 * setters feed the same chain, so with auto contrast on, the fill chosen for the background
 * decides the text and icon colors. applyColors and most setters look the theme up by themeName,
 * so they expect onThemeChanged to have run first. SavedState carries the style choices and colors
 * so a restore rebuilds the look under the current theme.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.themed.drawable.PercentCornerRadiusGradientDrawable;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import theming.ThemeAware;
import theming.ThemeManager;
import util.ColorUtils;
import app.util2.DeviceUtils;
/**
 * ThemedTextView that represents a Tag label.
 */
public class TagLabelTextView
        extends ThemedTextView
        implements ThemeAware {

    /**
     * Style for the label text; null means applyColors takes the color from the theme's tile
     * offline text style instead.
     */
    private ColorSource textStyle = null;
    private ColorSource iconStyle = ColorSource.SECONDARY;
    private ColorSource defaultStyle = ColorSource.SECONDARY;
    private String iconText;
    /**
     * Explicit background color, where 0 means none, so onThemeChanged and setBackgroundColorAlpha
     * fall back to defaultStyle; a transparent color, whose int value is also 0, is therefore
     * treated as unset.
     */
    private int backgroundColor = 0;
    private int textColor = 0;
    private int iconColor = 0;
    private String themeName;
    /**
     * When true and backgroundAlpha is above 150, applyColors ignores iconStyle and textStyle and
     * picks the theme's light or dark color. init overwrites this initial value from the XML
     * attribute, defaulting to false.
     */
    private boolean autoContrast = true;
    /**
     * Fill color actually handed to the drawable, kept so setTextColor and setTextAndIconColor can
     * recompute colors without rebuilding the background.
     */
    private int resolvedBackground = 0;
    /**
     * Background alpha on a 0 to 255 scale; 25 keeps it below the auto contrast threshold of 150,
     * so by default the styled colors apply.
     */
    private int backgroundAlpha = 25;

    public TagLabelTextView(Context context) {
        super(context);
    }

    public TagLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // One 4 dp unit: horizontal padding is twice the vertical padding, and the same unit
        // separates icon and text.
        int padding = DeviceUtils.dpToPxInt(4f, context);
        setPadding(padding * 2, padding, padding * 2, padding);
        setCompoundDrawablePadding(padding);

        int textColorIndex = -1;
        int iconColorIndex = -1;
        int defaultColorIndex = -1;
        int iconTextId = -1;
        if (attrs != null) {
            // Absent attributes come back as -1 or false, which the branches below read as keeping
            // the default.
            TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.TagLabelTextView);
            textColorIndex = arr.getInt(StyleableRes.TagLabelTextView_textColor, -1);
            iconColorIndex = arr.getInt(StyleableRes.TagLabelTextView_iconColor, -1);
            defaultColorIndex = arr.getInt(StyleableRes.TagLabelTextView_backgroundColor, -1);
            iconTextId = arr.getResourceId(StyleableRes.TagLabelTextView_icon, -1);
            autoContrast = arr.getBoolean(StyleableRes.TagLabelTextView_autoContrast, false);
            arr.recycle();
        } else {
            autoContrast = false;
        }

        // Attribute values are used as positions in ColorSource.values(), so the attribute's
        // values must follow the enum's declaration order.
        if (defaultColorIndex >= 0) {
            defaultStyle = ColorSource.values()[defaultColorIndex];
        } else {
            defaultStyle = ColorSource.SECONDARY;
        }

        if (iconColorIndex >= 0) {
            iconStyle = ColorSource.values()[iconColorIndex];
        } else {
            // Without its own attribute the icon follows the background style; for example, a
            // backgroundColor attribute with no iconColor gives the icon that same source.
            iconStyle = defaultStyle;
        }

        if (textColorIndex != -1) {
            textStyle = ColorSource.values()[textColorIndex];
        }

        if (iconTextId != -1) {
            iconText = context.getString(iconTextId);
        }

        backgroundAlpha = 25;
        //apply theme
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Only a SavedState written by onSaveInstanceState is unpacked; any other Parcelable goes
     * straight to the superclass. textStyle and themeName are not in the saved state, so the theme
     * is resolved afresh.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            iconText = savedState.iconText;
            iconStyle = savedState.iconStyle;
            defaultStyle = savedState.defaultStyle;
            backgroundColor = savedState.backgroundColor;
            textColor = savedState.textColor;
            iconColor = savedState.iconColor;
            autoContrast = savedState.autoContrast;

            // reset so that onThemeChanged() does not skip the same theme
            themeName = null;
            onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Wraps the superclass state; the fields copied here must match the ones read back in
     * onRestoreInstanceState.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.iconText = this.iconText;
        savedState.iconStyle = this.iconStyle;
        savedState.defaultStyle = this.defaultStyle;
        savedState.backgroundColor = this.backgroundColor;
        savedState.textColor = this.textColor;
        savedState.iconColor = this.iconColor;
        savedState.autoContrast = this.autoContrast;
        return savedState;
    }

    /**
     * Works out text and icon colors for a given fill. With auto contrast on and alpha above 150,
     * both take the theme's light color on a dark fill and its dark color otherwise. For example,
     * setBackgroundColorAlpha(60) gives 153 and turns this on, while 50 gives 127 and keeps the
     * styled colors.
     */
    private void applyColors(int background) {
        final AppTheme theme = ThemeManager.getInstance().getTheme(themeName);
        if (autoContrast && backgroundAlpha > 150) {
            if (ColorUtils.isDark(background)) {
                textColor = iconColor = theme.getLightColor();
            } else {
                textColor = iconColor = theme.getDarkColor();
            }
        } else {
            iconColor = iconStyle.getColor(theme);
            if (textStyle == null) {
                String labelTextStyle = theme.widget.welteRa.getTileOfflineTextStyle();
                textColor = theme.parseColor(labelTextStyle);
            } else {
                textColor = textStyle.getColor(theme);
            }
        }

        // A font icon is rebuilt in the new color; an icon set as a Drawable through
        // setIcon(Drawable) is only recolored through a color filter.
        if (iconText != null) {
            final Drawable iconDrawable = IconFontDrawable.builder(getContext())
                    .text(iconText)
                    .size(16f)
                    .color(iconColor)
                    .build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        } else {
            final Drawable iconDrawable = getCompoundDrawablesRelative()[0];
            if (iconDrawable != null) {
                iconDrawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }

        this.setTextColor(textColor);
    }

    /**
     * Reuses the background when it is already the rounded drawable, so repeated calls change only
     * color and stroke. Otherwise it installs a new one with a 50 percent corner radius, giving
     * fully rounded ends.
     */
    private void applyBackground(int background, int alpha) {
        final PercentCornerRadiusGradientDrawable drawable;
        if (getBackground() instanceof PercentCornerRadiusGradientDrawable) {
            drawable = (PercentCornerRadiusGradientDrawable) getBackground();
        } else {
            drawable = new PercentCornerRadiusGradientDrawable();
            setBackground(drawable);
            drawable.setCornerRadiusInPercent(50);
        }

        // The fill combines the raw color with alpha, and this result, not the raw color, is what
        // applyColors judges for darkness.
        resolvedBackground = n0.b_2.e(background, alpha);
        drawable.setColor(resolvedBackground);

        // The stroke test uses the current theme and the raw color. A white or theme-light fill in
        // a light theme gets a 1 dp border in a darker shade of itself. A black or theme-dark fill
        // in a dark theme gets a 1 dp border in the theme's light color. Any other fill clears the
        // border.
        final AppTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme.isLight() &&
                (Color.WHITE == background || theme.getLightColor() == background)) {
            drawable.setStroke(DeviceUtils.dpToPxInt(1f, getContext()),
                    ColorUtils.darken(background));
        } else if (!theme.isLight() &&
                (Color.BLACK == background || theme.getDarkColor() == background)) {
            drawable.setStroke(DeviceUtils.dpToPxInt(1f, getContext()),
                    theme.getLightColor());
        } else {
            drawable.setStroke(0, 0);
        }
        // Text and icon colors are refreshed after every fill change, since auto contrast depends
        // on the fill.
        applyColors(resolvedBackground);
    }

    @Override
    public void onThemeChanged(AppTheme theme) {
        // Returns early for the same theme, so a caller that needs a forced re-apply, such as
        // onRestoreInstanceState, clears themeName first.
        if (theme.isSame(themeName)) {
            return;
        }
        // Stored before applyBackground because applyColors looks the theme up by this name.
        themeName = theme.getName();

        String labelTextStyle = theme.widget.welteRa.getTileOfflineTextStyle();

        setTextStyle(theme, labelTextStyle);

        int background = backgroundColor;
        if (background == 0) {
            background = defaultStyle.getColor(theme);
        }
        applyBackground(background, backgroundAlpha);

        // Rebuilt after applyBackground so the font icon takes the iconColor that applyColors just
        // computed.
        if (iconText != null) {
            final Drawable iconDrawable = IconFontDrawable.builder(getContext())
                    .text(iconText)
                    .size(16f)
                    .color(iconColor)
                    .build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Switches to a theme-driven background: backgroundColor is cleared to 0 so later theme
     * changes resolve the color from this source again.
     */
    public void setBackgroundColor(ColorSource color) {
        this.defaultStyle = color;
        this.backgroundColor = 0;
        final AppTheme theme = ThemeManager.getInstance().getTheme(themeName);
        this.applyBackground(color.getColor(theme), backgroundAlpha);
    }

    public void setBackgroundColorAlpha(int alphaInPercent) {
        // backgroundAlpha runs from 0 to 255, as n0.b_2.e and the auto contrast threshold take it.
        int alpha = alphaInPercent * 255 / 100;
        // Integer arithmetic truncates: 10 percent gives 25, equal to the default, so the call
        // returns here, while 60 percent gives 153.
        if (this.backgroundAlpha == alpha) {
            return;
        }
        this.backgroundAlpha = alpha;
        int background = this.backgroundColor;
        if (background == 0) {
            background = defaultStyle.getColor(ThemeManager.getInstance().getTheme(themeName));
        }
        this.applyBackground(background, this.backgroundAlpha);
    }

    /**
     * Null, or a string Color.parseColor cannot read, leaves the current background unchanged.
     */
    public void setBackgroundColor(String hexColor) {
        if (hexColor == null) {
            return;
        }

        int color;
        try {
            color = Color.parseColor(hexColor);
        } catch (IllegalArgumentException ex) {
            return;
        }
        setBackgroundColor(color);
    }

    /**
     * Sets an explicit background color of the tag.
     *
     * @param color the background color of the tag.
     */
    public void setBackgroundColor(int color) {
        // The same color returns early; a new color is applied at once with the current alpha and
        // then survives theme changes, unless it is 0.
        if (this.backgroundColor == color) {
            return;
        }
        this.backgroundColor = color;
        this.applyBackground(this.backgroundColor, this.backgroundAlpha);
    }

    /**
     * Computes iconColor straight from the style, bypassing auto contrast; the next applyColors
     * call, for example from a theme change, recomputes it.
     */
    public void setIconColor(ColorSource color) {
        this.iconStyle = color;
        final AppTheme theme = ThemeManager.getInstance().getTheme(themeName);
        iconColor = color.getColor(theme);

        if (iconText != null) {
            final Drawable iconDrawable = IconFontDrawable.builder(getContext())
                    .text(iconText)
                    .size(16f)
                    .color(iconColor)
                    .build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        } else {
            final Drawable iconDrawable = getCompoundDrawablesRelative()[0];
            if (iconDrawable != null) {
                iconDrawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Tints the given drawable with the current iconColor. iconText is left as it is, so while it
     * is non-null the next applyColors or theme change replaces this drawable with the font icon.
     */
    public void setIcon(Drawable icon) {
        if (icon == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            icon.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * Null removes every compound drawable of the view. Otherwise the icon is colored from
     * iconStyle directly, not from iconColor, so auto contrast colors appear only after the next
     * applyColors.
     */
    public void setIcon(String iconText) {
        this.iconText = iconText;
        if (iconText == null) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else {
            final AppTheme theme = ThemeManager.getInstance().getTheme(themeName);
            final Drawable iconDrawable = IconFontDrawable.builder(getContext())
                    .text(iconText)
                    .size(16f)
                    .color(iconStyle.getColor(theme))
                    .build();
            setCompoundDrawablesRelativeWithIntrinsicBounds(iconDrawable, null, null, null);
        }
    }

    /**
     * Turns auto contrast off so the chosen style always wins, then recolors against the fill
     * already in place.
     */
    public void setTextAndIconColor(ColorSource textAndIconColor) {
        this.textStyle = textAndIconColor;
        this.iconStyle = textAndIconColor;
        this.autoContrast = false;
        applyColors(resolvedBackground);
    }

    /**
     * ColorSource overload; null restores the theme's tile offline text style, and active auto
     * contrast still overrides the choice.
     */
    public void setTextColor(ColorSource textColor) {
        this.textStyle = textColor;
        applyColors(resolvedBackground);
    }

    /**
     * The Parcel constructor must read fields in exactly the order writeToParcel writes them, with
     * booleans stored as the ints 1 or 0.
     */
    private static class SavedState extends BaseSavedState {
        String iconText;
        ColorSource iconStyle = ColorSource.SECONDARY;
        ColorSource defaultStyle = ColorSource.SECONDARY;
        int backgroundColor = 0;
        int textColor = 0;
        int iconColor = 0;
        boolean autoContrast = false;
        boolean colorListener = false;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.iconText = in.readString();
            this.iconStyle = (ColorSource) in.readSerializable();
            this.defaultStyle = (ColorSource) in.readSerializable();
            this.backgroundColor = in.readInt();
            this.textColor = in.readInt();
            this.iconColor = in.readInt();
            this.autoContrast = in.readInt() == 1;
            this.colorListener = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.iconText);
            dest.writeSerializable(this.iconStyle);
            dest.writeSerializable(this.defaultStyle);
            dest.writeInt(this.backgroundColor);
            dest.writeInt(this.textColor);
            dest.writeInt(this.iconColor);
            dest.writeInt(this.autoContrast ? 1 : 0);
            dest.writeInt(this.colorListener ? 1 : 0);
        }

        /**
         * Creator required by Parcelable so the framework can rebuild the state through the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
