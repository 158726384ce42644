/*
 * Shows an image button with a transparent background and tints its icon with the label text color
 * of one of the theme's button styles. The style is chosen by the buttonStyle XML attribute, read
 * once at construction. The theme is applied then and again whenever applyTheme gets a theme with
 * a new name. The click listener is also kept in a field so getOnClickListener can return it.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.OffsetImageButton;
import cc.zenbefen.widget.StyleableRes;

import theme.ThemeAware;
import theme.ThemeManager;

public class JustIconButton extends OffsetImageButton implements ThemeAware {

    private View.OnClickListener onClickListener;

    private String themeName;
    private String styleName;

    public JustIconButton(Context context) {
        super(context);

        init(context, null);
    }

    public JustIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The array is recycled right after reading; without XML attributes styleName stays
            // null.
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.JustIconButton);
            this.styleName = a.getString(StyleableRes.JustIconButton_buttonStyle);
            a.recycle();
        }

        setBackgroundColor(Color.TRANSPARENT);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (theme.isSame(this.themeName)) {
            return;
        }
        // The name is stored before the style is resolved, so when no style details are found the
        // same theme is not tried again.
        this.themeName = theme.getName();

        ButtonStyle.ButtonStyleDetails buttonStyle = resolveButtonStyle(theme);
        if (buttonStyle == null) {
            return;
        }

        TextStyle textDetails = theme.getTextStyle(buttonStyle.getLabelTextStyle());
        // A bare color filter uses SRC_ATOP, painting the icon's visible pixels in the label
        // color.
        setColorFilter(theme.parseColor(textDetails.getColor()));
    }

    protected ButtonStyle.ButtonStyleDetails resolveButtonStyle(AppTheme theme) {
        if (styleName == null) {
            return theme.widgetSettings.button.primaryButton;
        }

        // Names must match exactly; null or any other string falls back to the primary button
        // style.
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
        }
        return theme.widgetSettings.button.primaryButton;
    }

    @Override
    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getThemeName() {
        return this.themeName;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // The listener is also stored here because View offers no public getter for it.
        this.onClickListener = onClickListener;
    }

}
