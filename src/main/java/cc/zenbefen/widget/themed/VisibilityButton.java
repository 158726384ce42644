/*
 * Tints a visibility image button by its selection state: selected uses the theme's primary color,
 * and unselected uses a contrast color, dark on light themes and light otherwise. applyTheme
 * caches both colors, and setSelected switches the filter between them.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.DrawableIds;
import cc.zenbefen.widget.OffsetImageButton;

import theming.ThemeAware;
import theming.ThemeManager;

public class VisibilityButton extends OffsetImageButton implements ThemeAware {

    private int primaryColor;
    private int inactiveColor;
    private String themeName;

    public VisibilityButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public VisibilityButton(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        setImageResource(DrawableIds.ic_visibility);
        ThemeManager themeManager = ThemeManager.getInstance();
        applyTheme(themeManager.getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();
        primaryColor = appTheme.getPrimaryColor();
        // The inactive color contrasts with the theme: a light theme gets its dark color, any
        // other theme its light color.
        inactiveColor = appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor();

        // Reapplies the filter for the current state, so a theme change while selected keeps the
        // primary tint.
        if (isSelected()) {
            setColorFilter(primaryColor);
        } else {
            setColorFilter(inactiveColor);
        }
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The tint follows the selection state, using the colors cached by applyTheme.
        if (selected) {
            setColorFilter(primaryColor);
        } else {
            setColorFilter(inactiveColor);
        }
    }
}
