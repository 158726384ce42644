/*
 * Displays an icon and a title in a ConstraintLayout and colors them from the app theme by
 * BlockType. Construction inflates the layout from getLayoutResId, finds the icon and title and
 * calls the onViewsReady hook. The attribute constructor then reads pressed alpha, type and icon
 * color style before readAttributes sets the title, icon and padding. onFinishInflate hands the
 * current theme to onThemeChanged, which skips an already stored theme name and otherwise passes
 * the resolved type color to applyThemeColors, where lock flags and the stored icon color decide
 * what it reaches.
 */
package cc.zenbefen.widget.block;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.utils.icons.model.IconImage;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.ZenbefenImageView;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.LayoutIds;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.ViewIds;
import cc.zenbefen.widget.themed.ThemedTextView;
import theming.ThemeAware;
import theming.ThemeManager;

/**
 * Block that displays an icon with a title.
 */
public class TitleBlock extends ConstraintLayout implements ThemeAware {

    public enum BlockType {
        NORMAL, PRIMARY, SECONDARY, CRITICAL, WARNING, POSITIVE;

        /**
         * NORMAL takes the default branch, which uses the color and alpha of the device name text
         * style. applyThemeColors puts that same style on the title, so a NORMAL block matches
         * plain title text.
         */
        int resolveColor(AppTheme theme) {
            switch (this) {
                case PRIMARY: {
                    return theme.getPrimaryColor();
                }
                case SECONDARY: {
                    return theme.getSecondaryColor();
                }
                case CRITICAL: {
                    return theme.getCriticalColor();
                }
                case WARNING: {
                    return theme.getWarningColor();
                }
                case POSITIVE: {
                    return theme.getPositiveColor();
                }
                default: {
                    TextStyle textStyle = theme.getTextStyle(theme.devices.getNameTextStyle());
                    return theme.parseColor(textStyle.getColor(), textStyle.getAlpha());
                }
            }
        }
    }

    /**
     * Holds the color resolved from the block type on the last theme application, and stays white
     * until a theme is applied. setIcon overloads also tint with it while iconColor is 0.
     */
    private int color = Color.WHITE;
    /**
     * An explicit icon color, where 0 means unset and icon tints fall back to color. For example,
     * with iconColor 0 and type CRITICAL, icons get the theme's critical color.
     */
    private int iconColor = 0;
    /**
     * While true, neither theme changes nor the setIcon overloads put a color filter on the icon.
     * setIconColor sets it back to false.
     */
    private boolean iconTintLocked = false;
    private boolean titleColorLocked = false;
    private boolean pressedAlphaEnabled = false;

    private TextView titleView;
    private ZenbefenImageView iconView;

    /**
     * Name of the theme last applied. onThemeChanged compares against it, and the style setters
     * and setType look the theme up by it.
     */
    private String themeName;
    private BlockType type;

    /**
     * When set, these color sources override the type color on every theme application.
     */
    private ColorSource titleColorStyle;
    private ColorSource iconColorStyle;

    public TitleBlock(Context context) {
        super(context);
        type = BlockType.NORMAL;
        initViews(context);
    }

    public TitleBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        if (attrs != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(
                    attrs, StyleableRes.TitleBlock, 0, 0);
            pressedAlphaEnabled = attributes.getBoolean(StyleableRes.TitleBlock_pressedAlpha, false);
            // The integer is used as an enum ordinal, so an absent attribute or 0 gives NORMAL,
            // and a value outside 0..5 throws.
            type = BlockType.values()[attributes.getInteger(StyleableRes.TitleBlock_type, 0)];
            // -1 marks the attribute as absent, which leaves iconColorStyle null so the icon tint
            // falls back to the type color.
            int colorSource = attributes.getInteger(StyleableRes.TitleBlock_iconColorStyle, -1);
            if (colorSource > -1) {
                iconColorStyle = ColorSource.values()[colorSource];
            }
            attributes.recycle();

            // Runs after initViews, so all views exist. Subclasses override it to read their own
            // attributes.
            readAttributes(context, attrs);
        } else {
            type = BlockType.NORMAL;
        }
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so the icon and title become children that the lookups
        // below find by id.
        inflate(context, getLayoutResId(), this);

        Resources r = getResources();
        int lrPadding = r.getDimensionPixelSize(DimenRes.block_padding_horizontal);
        // Only horizontal padding is set and top and bottom stay 0. The minimum height keeps the
        // block from collapsing around short content.
        setPaddingRelative(lrPadding, 0, lrPadding, 0);
        setMinimumHeight(r.getDimensionPixelOffset(DimenRes.block_min_height));

        iconView = findViewById(ViewIds.icon);
        titleView = findViewById(ViewIds.title);
        // Runs from inside the TitleBlock constructor, so an override sees subclass fields before
        // their initializers have run.
        onViewsReady();
    }

    protected void onViewsReady() {
    }

    @Override
    public final void onThemeChanged(AppTheme appTheme) {
        // Re-delivering the same theme does nothing, so colors set through setters since then stay
        // in place.
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        // Stored before applyTheme so that lookups by themeName inside applyThemeColors resolve
        // against the new theme.
        themeName = appTheme.getName();

        applyTheme(appTheme);
    }

    private void applyTheme(AppTheme appTheme) {
        // Cached in color so that later setIcon calls can tint with it without a theme at hand.
        int _color = type.resolveColor(appTheme);
        this.color = _color;
        applyThemeColors(appTheme, _color);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Every block inflates children with the same ids, so saving them would make children of
        // several blocks share keys in the container. Only the block itself takes part in state
        // saving.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    /**
     * Stops the block type color from being applied to the title.
     */
    public void lockTitleColor() {
        titleColorLocked = true;
    }

    /**
     * Lets the block type color be applied to the title again.
     */
    public void unlockTitleColor() {
        titleColorLocked = false;
    }

    /**
     * Clears icon ColorFilter and stops the block color from tinting the icon.
     */
    public void clearIconTint() {
        iconTintLocked = true;
        // Clears only the filter already on the icon; the flag keeps applyThemeColors and the
        // setIcon overloads from adding a new one.
        iconView.clearColorFilter();
    }

    public int getColor() {
        return color;
    }

    protected ImageView getIcon() {
        return iconView;
    }

    protected int getLayoutResId() {
        return LayoutIds.block_title;
    }

    public String getThemeName() {
        return themeName;
    }

    public BlockType getType() {
        return type;
    }

    /**
     * Reads title, icon and icon padding from the given attributes.
     *
     * @param context to use
     * @param attrs   attributes to get values from
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        Resources.Theme theme = context.getTheme();
        TypedArray attributes =
                theme.obtainStyledAttributes(attrs, StyleableRes.TitleBlock, 0, 0);

        // -1 marks the padding attribute as absent, which keeps the layout's own icon padding.
        int lrPadding = -1;

        int icon;
        try {
            // A missing title attribute gives null, which TextView shows as empty text.
            titleView.setText(attributes.getString(StyleableRes.TitleBlock_title));

            //getting icon attr
            icon = attributes.getResourceId(StyleableRes.TitleBlock_icon, 0);

            //getting image padding
            lrPadding = attributes.getDimensionPixelSize(StyleableRes.TitleBlock_iconPadding, lrPadding);
        } finally {
            attributes.recycle();
        }

        // The same value goes on all four sides, giving a uniform inset around the image.
        if (lrPadding != -1) {
            iconView.setPaddingRelative(lrPadding, lrPadding, lrPadding, lrPadding);
        }

        // Resource id 0 means there is no icon attribute, so the layout's image is kept.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
    }

    /**
     * Applies the pressed or normal alpha to title and icon.
     *
     * @param pressed whether to make it pressed
     */
    protected void setPressedAlpha(boolean pressed) {
        // Pressing halves the opacity of the title and icon, and release restores full opacity.
        float alpha = pressed ? 0.5f : 1.0f;

        titleView.setAlpha(alpha);

        float iconAlpha = pressed ? 0.5f : 1.0f;

        iconView.setAlpha(iconAlpha);
    }

    /**
     * Called to update colors after theme or type change.
     *
     * @param appTheme       current app theme
     * @param resolvedColor  resolved block color from theme
     */
    protected void applyThemeColors(AppTheme appTheme, int resolvedColor) {
        // Order matters. The text style goes on first and may set a color, then the type color
        // unless the title is locked, then titleColorStyle, which wins over both.
        TextStyle textStyle = appTheme.getTextStyle(appTheme.devices.getNameTextStyle());
        ThemedTextView.applyTextStyle(titleView, appTheme, textStyle);

        if (!titleColorLocked) {
            this.titleView.setTextColor(resolvedColor);
        }

        if (titleColorStyle != null) {
            this.titleView.setTextColor(titleColorStyle.resolveColor(ThemeManager.getInstance().getTheme(themeName)));
        }

        // The resolved value is stored in iconColor, so it also becomes the fallback for later
        // setIcon calls. The filter set here is replaced below by the SRC_ATOP one.
        if (iconColorStyle != null) {
            this.iconColor = iconColorStyle.resolveColor(ThemeManager.getInstance().getTheme(themeName));
            if (!iconTintLocked) {
                this.iconView.setColorFilter(iconColor);
            }
        }

        // The final tint uses SRC_ATOP, taking iconColor when set and the type color when
        // iconColor is 0.
        if (!iconTintLocked) {
            if (iconColor == 0) {
                this.iconView.setColorFilter(resolvedColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                this.iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Blocks inflated from XML get their first colors here, after the attributes and children
        // are in place.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Sets icon view image by icon name.
     *
     * @param iconName string representation of image icon
     */
    public void setIcon(String iconName) {
        // Cleared so an old filter does not tint the new image. Unless tint is locked, the color
        // is passed to setZenbefenImageSized instead.
        this.iconView.clearColorFilter();
        if (iconTintLocked) {
            this.iconView.setZenbefenImage(IconImage.fromString(iconName));
        } else {
            this.iconView.setZenbefenImageSized(IconImage.fromString(iconName),
                    iconColor == 0 ? color : iconColor);
        }
    }

    /**
     * Same flow as the name overload, with the IconImage already built.
     */
    public void setIcon(IconImage icon) {
        this.iconView.clearColorFilter();
        if (iconTintLocked) {
            this.iconView.setZenbefenImage(icon);
        } else {
            this.iconView.setZenbefenImageSized(icon, iconColor == 0 ? color : iconColor);
        }
    }

    /**
     * Sets the fallback color for later icons and tints the current one. It also undoes
     * clearIconTint, and it lasts across theme changes unless an icon color style overwrites it.
     */
    public void setIconColor(int color) {
        this.iconColor = color;
        this.iconView.setColorFilter(iconColor);
        iconTintLocked = false;
    }

    /**
     * Sets icon view image by drawable.
     *
     * @param drawable {@link Drawable} for icon
     */
    public void setIcon(Drawable drawable) {
        // Unlike the resource overload, this leaves the icon's visibility as it is.
        iconView.setImageDrawable(drawable);
        if (!iconTintLocked) {
            if (iconColor == 0) {
                this.iconView.setColorFilter(color);
            } else {
                this.iconView.setColorFilter(iconColor);
            }
        }
    }

    /**
     * Sets icon view image by image resource.
     *
     * @param resId icon resource
     */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // Setting an image this way undoes setIconVisibility(false).
        if (iconView.getVisibility() == View.GONE) {
            iconView.setVisibility(View.VISIBLE);
        }
        if (!iconTintLocked) {
            if (iconColor == 0) {
                this.iconView.setColorFilter(color);
            } else {
                this.iconView.setColorFilter(iconColor);
            }
        }
    }

    public void setIconColorStyle(ColorSource iconColor) {
        this.iconColorStyle = iconColor;
        if (iconColorStyle != null) {
            // This filter is set whatever iconTintLocked holds, and applyThemeColors resolves the
            // style again on each theme change. A null argument leaves the previous iconColor and
            // filter in place.
            this.iconColor = iconColorStyle.resolveColor(ThemeManager.getInstance().getTheme(themeName));
            this.iconView.setColorFilter(this.iconColor);
        }
    }

    public void setIconPadding(int lrPadding) {
        iconView.setPaddingRelative(lrPadding, lrPadding, lrPadding, lrPadding);
    }

    public void setIconVisibility(boolean show) {
        iconView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Holds the pressed state from before the change. Alpha is updated only when the state
        // actually flips and the pressedAlpha attribute turned the feature on.
        boolean changed = isPressed();
        super.setPressed(pressed);

        if (pressedAlphaEnabled && pressed != changed) {
            setPressedAlpha(pressed);
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleAlpha(float alpha) {
        titleView.setAlpha(alpha);
    }

    public void setTitleColorStyle(ColorSource titleColor) {
        this.titleColorStyle = titleColor;
        if (titleColorStyle != null) {
            // Overrides the title color now, and applyThemeColors reapplies it after each theme
            // change, above the type color.
            this.titleView.setTextColor(titleColorStyle.resolveColor(ThemeManager.getInstance().getTheme(themeName)));
        }
    }

    public void setType(BlockType type) {
        // The same type is a no-op. Otherwise the color is resolved against the theme stored by
        // name, which bypasses onThemeChanged's same-name check.
        if (this.type == type) {
            return;
        }
        this.type = type;

        applyTheme(ThemeManager.getInstance().getTheme(themeName));
    }
}
