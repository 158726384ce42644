/*
 * Thin view whose background color comes from the theme's body separator color and alpha,
 * reapplied whenever the theme name changes.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.Body;
import cc.zenbefen.widget.DimenRes;

import theming.ThemeAware;
import theming.ThemeManager;

public class Separator extends View implements ThemeAware {

    private String themeName;

    public Separator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Separator(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The same dimension sets both minimum width and height, so the view stays visible as a
        // line whether it is laid out horizontally or vertically.
        int size = getResources().getDimensionPixelSize(DimenRes.separatorSize);
        setMinimumHeight(size);
        setMinimumWidth(size);

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(@NonNull AppTheme theme) {
        // Returns early for the theme already applied.
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();
        Body settings = theme.widgetSettings.body;
        setBackgroundColor(theme.parseColor(settings.getSeparatorColor(), settings.getSeparatorAlpha()));
    }

    public String getThemeName() {
        return themeName;
    }
}
