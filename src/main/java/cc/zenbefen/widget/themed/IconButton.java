/*
 * A borderless button whose label style and compound drawable tint come from one button style of
 * the current theme, chosen by a name set in XML. init reads the style name, clears the
 * background, wraps the compound drawables and then calls applyTheme. applyTheme resolves the
 * style via resolveButtonStyle, applies its label text style and tints every compound drawable
 * with that label's color. Repeated calls with the same theme name are skipped.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.BaseButton;
import cc.zenbefen.widget.StyleableRes;

import f7.ThemeAware;
import f7.ThemeManager;

public class IconButton extends BaseButton implements ThemeAware {

    /**
     * Stored by the setOnClickListener override because View has no public getter for its click
     * listener.
     */
    private View.OnClickListener clickListener;
    //Theme attributes
    private String themeName;
    //Attributes from xml
    private String styleName;

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.IconButton);
            styleName = a.getString(StyleableRes.IconButton_buttonStyle);
            a.recycle();
        }
        // The background is always transparent, so only the label and icons are drawn from the
        // theme.
        setBackgroundColor(Color.TRANSPARENT);
        // Every slot (start, top, end, bottom) advances the index even when empty, so each wrapped
        // drawable goes back into its own position and null slots stay null.
        int i = 0;
        Drawable[] drawables = new Drawable[4];
        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                drawables[i] = DrawableCompat.wrap(drawable);
                drawables[i].setBounds(0, 0,
                        drawables[i].getIntrinsicHeight() / 2,
                        drawables[i].getIntrinsicWidth() / 2);
            }
            i++;
        }
        // The wrapped drawables replace the originals, so the DrawableCompat tinting in applyTheme
        // acts on these wrappers.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The theme name is recorded before the style lookup, so a theme whose style resolves to
        // null is not retried on the next call with the same name.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        this.themeName = theme.getName();

        ButtonStyle.ButtonStyleDetails buttonStyle = resolveButtonStyle(theme);
        if (buttonStyle == null) {
            return;
        }
        TextStyle textStyle = theme.getTextStyle(buttonStyle.getLabelTextStyle());
        ThemedTextView.applyTextStyle(this, theme, textStyle);

        // Icons take the label's parsed text color, so label and compound drawables always share
        // one color.
        int textColor = theme.parseColor(textStyle.getColor());

        for (Drawable drawable : getCompoundDrawablesRelative()) {
            if (drawable != null) {
                DrawableCompat.setTint(drawable, textColor);
            }
        }
    }

    /**
     * Maps the XML style name to a button style of the theme by exact, case-sensitive match; a
     * null or unrecognised name falls back to the primary button. Being protected, it can be
     * overridden to choose a style another way.
     */
    protected ButtonStyle.ButtonStyleDetails resolveButtonStyle(AppTheme theme) {
        if (styleName == null) {
            return theme.widgetSettings.button.primaryButton;
        }

        switch (styleName) {
            case "SecondaryButton1":
                return theme.widgetSettings.button.secondaryButton1;
            case "SecondaryButton2":
                return theme.widgetSettings.button.secondaryButton2;
            case "SecondaryButton3":
                return theme.widgetSettings.button.secondaryButton3;
            case "CriticalButton":
                return theme.widgetSettings.button.criticalButton;
            case "NormalButton":
                return theme.widgetSettings.button.normalButton;
            case "NormalButton2":
                return theme.widgetSettings.button.normalButton2;
            case "PrimaryButton":
                return theme.widgetSettings.button.primaryButton;
            default:
                return theme.widgetSettings.button.primaryButton;
        }
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        clickListener = l;
    }

}
