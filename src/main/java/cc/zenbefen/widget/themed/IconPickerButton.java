/*
 * A button styled like an input field: its background is an EditTextBackgroundDrawable themed from
 * the input field settings, its typeface comes from FontLoader, and its text color comes from a
 * ColorSource that defaults to PRIMARY. init builds the background, sets the typeface and a 12dp
 * padding on every side, then applies the current theme. setIconColorStyle changes only the text
 * color, looking the theme up by the name stored in applyTheme.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.TextViewCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.themed.drawable.EditTextBackgroundDrawable;

import f7.FontLoader;
import f7.ThemeAware;
import f7.ThemeManager;
import app.util2.DeviceUtils;
public class IconPickerButton extends BaseButton implements ThemeAware {

    private EditTextBackgroundDrawable backgroundDrawable;

    private ColorSource colorStyle;

    //Theme attributes
    private String themeName;

    public IconPickerButton(Context context) {
        super(context);
    }

    public IconPickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        colorStyle = ColorSource.PRIMARY;

        // The background is kept in a field so applyTheme can restyle the same drawable instead of
        // replacing it.
        setBackground(backgroundDrawable = new EditTextBackgroundDrawable(context));
        setTypeface(FontLoader.getInstance().getTypeface(context));
        TextViewCompat.k(this, 1);

        int indent = DeviceUtils.dpToPxInt(12f, getContext());
        setPaddingRelative(indent, indent, indent, indent);

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Skips a theme that is already applied, judged by the stored name.
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();

        InputField inputFieldStyle = theme.widgetSettings.inputField;
        backgroundDrawable.applyTheme(getContext(), theme, inputFieldStyle);

        setTextColor(colorStyle.getColor(theme));
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * A no-op when the color source is unchanged. The color is resolved from the theme named
     * themeName, which applyTheme sets during init, so it uses the last applied theme rather than
     * the current one.
     */
    public void setIconColorStyle(ColorSource colorStyle) {
        if (this.colorStyle == colorStyle) {
            return;
        }
        this.colorStyle = colorStyle;
        setTextColor(colorStyle.getColor(ThemeManager.getInstance().getTheme(themeName)));
    }
}
