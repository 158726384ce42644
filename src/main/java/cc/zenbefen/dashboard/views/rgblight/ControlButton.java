/*
 * Image button with a minimum size taken from a dimension resource, equal padding of the inherited
 * offsetPx on every side, and a colour filter from the theme's dark colour. It applies the current
 * theme during construction, and applyTheme does nothing when the theme name matches the one
 * already applied.
 */
package cc.zenbefen.dashboard.views.rgblight;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.OffsetImageButton;

import f7.ThemeAware;
import f7.ThemeManager;

public final class ControlButton extends OffsetImageButton implements ThemeAware {

    private String themeName;

    public ControlButton(Context context) {
        super(context);
        init(context, null);
    }

    public ControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int dimen = context.getResources().getDimensionPixelSize(Dimens.buttonSize);
        setMinimumHeight(dimen);
        setMinimumWidth(dimen);

        setPaddingRelative(offsetPx, offsetPx, offsetPx, offsetPx);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();

        setColorFilter(appTheme.getDarkColor(0.7f));
    }

    public String getThemeName() {
        return themeName;
    }
}
