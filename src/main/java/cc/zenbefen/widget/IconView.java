/*
 * Shows an icon as a single glyph of text drawn in an icon typeface, centered and without font
 * padding. The constructor that takes attributes reads an optional color attribute before initView
 * runs. That way the color source is already known when initView applies the current app theme.
 * Later theme changes reach applyTheme, which skips any theme it has already applied, matched by
 * name.
 */
package cc.zenbefen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;

import com.zenbefen.android.utils.icons.IconGlyphs;

import theming.FontLoader;
import theming.ThemeAware;
import theming.ThemeManager;

public class IconView extends ThemedTextView2 implements ThemeAware {

    private ColorSource theme;
    private String themeName;

    public IconView(Context context) {
        super(context);
        initView(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
        initView(context);
    }

    /**
     * The color attribute holds an ordinal into ColorSource.values(). The value -1 stands for an
     * absent attribute and leaves the color source null.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs) {
        int index = -1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.IconView);
            index = a.getInt(StyleableRes.IconView_color, -1);
            a.recycle();
        }

        if (index >= 0) {
            theme = ColorSource.values()[index];
        }
    }

    protected void initView(Context context) {
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);

        Typeface fontAwesome = FontLoader.getInstance().getIconTypeface(context);
        setTypeface(fontAwesome);

        applyTheme(ThemeManager.getInstance().getAppTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Themes are told apart by name, so re-applying the same theme does nothing.
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        // Without a color attribute the text color is left as it is, but the theme name is still
        // recorded.
        if (this.theme != null) {
            int color = this.theme.getColor(theme);
            setTextColor(color);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    public void setIcon(String icon) {
        setText(IconGlyphs.fromName(icon));
    }

}
