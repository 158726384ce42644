/*
 * Text view that styles itself from the theme's body prompt style, or from the input pin field's
 * help style when the theme names no prompt style. Like the other themed views it restyles only
 * when the theme name changes.
 */
package cc.zenbefen.widget.themed.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import theming.ThemeAware;
import theming.ThemeManager;

public class PromptTextView extends ThemedTextView implements ThemeAware {

    private String themeName;

    public PromptTextView(Context context) {
        super(context);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public PromptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Two null names count as equal under TextUtils.equals, so a nameless theme is skipped
        // while no theme has been applied yet.
        if (TextUtils.equals(theme.getName(), themeName)) {
            return;
        }

        this.themeName = theme.getName();

        final String textStyle = theme.widgetSettings.body.getPromptTextStyle();

        // themes without a prompt style fall back to the input pin help style
        if (textStyle == null) {
            applyDefaultTextStyle(theme, theme.widgetSettings.inputPinField.getHelpTextStyle());
        } else {
            applyTextStyle(theme, theme.getTextStyle(textStyle));
        }
    }

    public String getThemeName() {
        return themeName;
    }
}
