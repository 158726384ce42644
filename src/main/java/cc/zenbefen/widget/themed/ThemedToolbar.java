/*
 * Themes an AppCompat toolbar from an AppTheme. applyTheme sets the background, the title style,
 * the icon tint for the navigation icon and each menu icon, and the elevation. It records the
 * theme name so that a repeat call with the same theme returns early. Inverse mode replaces the
 * theme background with a fixed color and tints the title and icons with the theme's light color.
 * The title view may be missing when the theme is applied, so onMeasure, onConfigurationChanged
 * and setTitle retry title styling until it has succeeded once.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ToolbarTitleViewWrapper;
import androidx.core.view.ViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.Header;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.widget.DrawableIds;
import cc.zenbefen.widget.StringIds;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import theming.ThemeAware;
import theming.ThemeManager;

public class ThemedToolbar extends Toolbar implements ThemeAware {

    /**
     * Background used in inverse mode in place of the header background from the theme.
     */
    public final static int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#24C48E");

    /**
     * Name of the last applied theme, or null before the first applyTheme; setInverse resets it to
     * null so that applyTheme does not skip the reapply.
     */
    private String themeName;

    /**
     * Tint for the navigation and menu icons. applyTheme recomputes it, and setNavigationIcon and
     * setIconFontNavigationIcon reuse it so that icons added later match the current theme.
     */
    private int iconColor = Color.WHITE;
    private boolean shadowEnabled = true;
    /**
     * Set once styleTitle has run; the deferred styling paths check it and stop retrying, while
     * applyTheme restyles the title regardless.
     */
    private boolean titleStyled = false;

    private boolean inverse;

    public ThemedToolbar(Context context) {
        super(context);
        ThemeManager themeManager = ThemeManager.getInstance();
        applyTheme(themeManager.getCurrentTheme());
    }

    public ThemedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inverse attribute must be read before the applyTheme call below, because it chooses
        // the background and icon colors.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.ThemedToolbar);
            inverse = array.getBoolean(StyleableRes.ThemedToolbar_inverse, false);
            array.recycle();
        }
        ThemeManager themeManager = ThemeManager.getInstance();
        applyTheme(themeManager.getCurrentTheme());
    }

    /**
     * Applies the header text style through ThemedTextView, then in inverse mode replaces the
     * color with the light color, and finally forces an 18sp size and non-selectable text.
     */
    private void styleTitle(TextView titleView, AppTheme appTheme, boolean inverse) {
        ThemedTextView.applyStyle(titleView, appTheme, appTheme.getTextStyle(appTheme.header.getTextStyle()));
        if (inverse) {
            titleView.setTextColor(appTheme.getLightColor());
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        titleView.setTextIsSelectable(false);
        titleStyled = true;
    }

    /**
     * Uses the header's shadow style; when the theme defines none, the elevation is left as it
     * was. The bounds outline gives the elevation a rectangular shadow.
     */
    private void applyShadow(AppTheme appTheme) {
        ShadowStyle shadowStyle = appTheme.getShadowStyle(appTheme.header.getShadow());
        if (shadowStyle != null) {
            setElevation(shadowStyle.getElevation(getContext()));
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }

    /**
     * Resolves the theme by the stored name rather than the current theme, so deferred styling
     * matches what applyTheme last applied; callers check that themeName is not null first.
     */
    private void applyTitleTheme() {
        TextView title = getToolbarTitle();
        if (title != null) {
            ThemeManager themeManager = ThemeManager.getInstance();
            styleTitle(title, themeManager.getTheme(themeName), inverse);
        }
    }

    private TextView getToolbarTitle() {
        return ToolbarTitleViewWrapper.getToolbarTitle(this);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // A second call with the same theme does nothing; to force a full reapply, clear themeName
        // first, as setInverse does.
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();

        Header toolbar = appTheme.header;
        if (inverse) {
            setBackgroundColor(DEFAULT_BACKGROUND_COLOR);
        } else {
            setBackgroundColor(appTheme.parseColor(toolbar.getBackgroundColor()));
        }

        // The title view can be null here; the deferred paths style it once it can be found.
        TextView title = getToolbarTitle();
        if (title != null) {
            styleTitle(title, appTheme, inverse);
        }

        if (inverse) {
            iconColor = appTheme.getLightColor();
        } else {
            iconColor = appTheme.parseColor(toolbar.getIconColor());
        }
        // Icon-font drawables take the color directly; other drawables get an SRC_ATOP filter,
        // which paints the tint over their opaque pixels.
        Drawable navigationIcon = getNavigationIcon();
        if (navigationIcon != null) {
            if (navigationIcon instanceof IconFontDrawable) {
                ((IconFontDrawable) navigationIcon).setColor(iconColor);
            } else {
                navigationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }

        // Each menu item icon gets the same tint; items without an icon are skipped.
        Menu menu = getMenu();
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon instanceof IconFontDrawable) {
                ((IconFontDrawable) icon).setColor(iconColor);
            } else {
                if (icon != null) {
                    icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        if (shadowEnabled) {
            applyShadow(appTheme);
        } else {
            ViewCompat.B0(this, 0.0F);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the title keeps its space in the layout.
     */
    public void hideTitle() {
        TextView title = getToolbarTitle();
        if (title != null) {
            title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the navigation drawable by layout direction; the chosen icon is then tinted through
     * setNavigationIcon(Drawable).
     */
    public void updateNavigationIcon() {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            this.setNavigationIcon(DrawableIds.ic_navigation_rtl);
        } else {
            this.setNavigationIcon(DrawableIds.ic_navigation_ltr);
        }
    }

    /**
     * Builds an icon-font glyph at size 20 in the current iconColor; setNavigationIcon then also
     * applies the same color as a filter.
     */
    public void setIconFontNavigationIcon() {
        Context context = getContext();
        Drawable drawable = IconFontDrawable.builder(context)
                .icon(context.getString(StringIds.icon_navigation))
                .size(20.0F)
                .padding(2.0F)
                .color(iconColor).build();
        this.setNavigationIcon(drawable);
    }

    public int getIconColor() {
        return iconColor;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Deferred styling runs only while the title is unstyled, a theme has been applied and a
        // title text is set.
        if (!titleStyled) {
            if (themeName != null && !TextUtils.isEmpty(getTitle())) {
                applyTitleTheme();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Repeats the same deferred title check on each measure pass until titleStyled becomes
        // true.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!titleStyled) {
            if (themeName != null && !TextUtils.isEmpty(getTitle())) {
                applyTitleTheme();
            }
        }
    }

    /**
     * Clears themeName so that applyTheme cannot return early, then reapplies the current theme in
     * the new mode.
     */
    public void setInverse(boolean inverse) {
        if (this.inverse == inverse) {
            return;
        }

        this.inverse = inverse;
        themeName = null;
        ThemeManager themeManager = ThemeManager.getInstance();
        applyTheme(themeManager.getCurrentTheme());
    }

    @Override
    public void setNavigationIcon(int resId) {
        this.setNavigationIcon(f.a_2.d(getContext(), resId));
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        super.setNavigationIcon(icon);
        // Each navigation icon passing through here, including the ones from the resource
        // overload, gets an SRC_ATOP filter in the current iconColor.
        if (icon != null) {
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Enabling uses the current theme if no theme has been applied yet; disabling sets the
     * elevation to zero directly.
     */
    public void setShadowEnabled(boolean enabled) {
        if (this.shadowEnabled == enabled) {
            return;
        }

        this.shadowEnabled = enabled;
        if (enabled) {
            ThemeManager themeManager = ThemeManager.getInstance();
            AppTheme appTheme = themeName == null ? themeManager.getCurrentTheme() : themeManager.getTheme(themeName);
            applyShadow(appTheme);
        } else {
            setElevation(0);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Routes through the CharSequence overload so that the deferred title styling runs.
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Only a non-empty title triggers styling, and only after a theme is known and before the
        // title has been styled.
        if (!TextUtils.isEmpty(title)) {
            if (!titleStyled) {
                if (themeName != null) {
                    applyTitleTheme();
                }
            }
        }
    }
}
