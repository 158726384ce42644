/*
 * All-caps label whose text style depends on an integer mode read once from XML attributes, 0 when
 * absent or when built in code. Mode 1 uses the timer's interval border style, mode 2 uses the
 * body label style with the theme's critical color and normal case, and every other value uses the
 * plain body label style.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.StyleableRes;
import cc.zenbefen.widget.themed.ThemedTextView;

import theming.ThemeAware;
import theming.ThemeManager;

public class LabelTextView extends ThemedTextView implements ThemeAware {

    private final int mode;

    private String themeName;

    public LabelTextView(Context context) {
        super(context);
        mode = 0;
        init();
    }

    public LabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled in finally, so it is handed back even when reading the
        // attribute throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, StyleableRes.labelTextView, 0, 0);
        try {
            mode = a.getInteger(StyleableRes.labelTextViewMode, 0);
        } finally {
            a.recycle();
        }
        init();
    }

    private void init() {
        setAllCaps(true);
        // Runs after mode is set in both constructors, because applyTheme branches on it.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }
        themeName = theme.getName();
        if (mode == 1) {
            applyDefaultTextStyle(theme,
                    theme.widgetSettings.timer.getIntervalBorderTextStyle());
        } else {
            applyDefaultTextStyle(theme,
                    theme.widgetSettings.body.getLabelTextStyle());
            if (mode == 2) {
                setTextColor(theme.getCriticalColor());
                // Mode 2 turns off the all-caps that init set; the other modes keep it.
                setAllCaps(false);
            }
        }
    }

    public String getThemeName() {
        return themeName;
    }
}
