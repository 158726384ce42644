/*
 * A single-line button styled like an input field, with text that can switch to a dimmer hint
 * style, an end indicator tinted with the text color, and an optional start icon-font glyph.
 * applyTheme builds the text and hint styles and restyles the three state backgrounds from the
 * theme's input-field settings. setText applies the text style again on every call, and setAsHint
 * lays the hint style over it. setIconFont and setAsHint look the theme up by the stored
 * themeName, so they rely on a theme having been applied.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.ColorSource;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.DrawableIds;

import com.zenbefen.android.utils.icons.IconFontDrawable;

import theme.ThemeManager;
import app.util2.DeviceUtils;
public class PickerButton extends ThemedButton {

    private IconFontDrawable fontIcon;
    private Drawable tintedIcon;

    private TextStyle textStyle;
    private TextStyle hintStyle;

    public PickerButton (Context context) {
        super(context);
    }

    public PickerButton (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        setMaxHeight(getResources().getDimensionPixelSize(DimenRes.picker_button_height));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) DeviceUtils.dpToPx(12, context);
        setPaddingRelative(padding, getPaddingTop(), padding, getPaddingBottom());

        Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableIds.ic_picker_indicator);
        // If the indicator cannot be loaded the button still finishes init, without an end icon.
        if (drawable == null) {
            super.init(context, attrs);
            return;
        }

        // mutate gives this button its own drawable state, so the tint set in applyTheme does not
        // reach other users of the same resource.
        tintedIcon = DrawableCompat.wrap(drawable.mutate());

        // The size is the button height minus the vertical padding, e.g. 48 - 12 - 12 = 24px.
        int iconSize = getResources().getDimensionPixelSize(DimenRes.picker_button_height)
                - getPaddingTop() - getPaddingBottom();
        tintedIcon.setBounds(0, 0, iconSize, iconSize);

        // fontIcon is still null here, so the start slot stays empty until setIconFont is called.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                fontIcon,
                null, tintedIcon, null);

        super.init(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }

        themeName = theme.getName();

        final InputField inputFieldStyle = theme.widgetSettings.inputField;

        textStyle = new TextStyle(theme.getTextStyle(inputFieldStyle.getTextStyle()));
        ThemedTextView.applyTextStyle(this, theme, textStyle);

        hintStyle = new TextStyle(theme.getTextStyle(inputFieldStyle.getTextStyle()));
        // The hint is the text style with the theme's hint alpha applied.
        hintStyle.setAlpha(inputFieldStyle.getHintAlpha());

        if (tintedIcon != null) {
            tintedIcon.setColorFilter(theme.parseColor(textStyle), PorterDuff.Mode.SRC_ATOP);
        }

        // The stroke uses the unselected alpha, and only the dp corner radius is read, not the
        // percent form.
        final int strokeColor = theme.parseColor(inputFieldStyle.getStrokeColor(), inputFieldStyle.getStrokeUnselectedAlpha());
        final int borderWidth = DeviceUtils.dpToPx(inputFieldStyle.getStrokeWidth(), getContext());

        final float cornerRadiusInPixels = DeviceUtils.dpToPx(inputFieldStyle.getCornerRadius(), getContext());

        int backgroundColor;
        // -1 means no background color is set, and the fill is then transparent.
        if (inputFieldStyle.getBackgroundColor() == -1) {
            backgroundColor = Color.TRANSPARENT;
        } else {
            backgroundColor = theme.parseColor(inputFieldStyle.getBackgroundColor(), inputFieldStyle.getBackgroundAlpha());
        }

        final GradientDrawable normal = getNormalDrawable();
        final GradientDrawable pressed = getPressedDrawable();
        final GradientDrawable focused = getFocusedDrawable();

        // Normal, pressed and focused get the same stroke, fill and radius, so the background
        // looks the same in all three states.
        normal.setStroke(borderWidth, strokeColor);
        normal.setColor(backgroundColor);
        normal.setCornerRadius(cornerRadiusInPixels);
        pressed.setStroke(borderWidth, strokeColor);
        pressed.setColor(backgroundColor);
        pressed.setCornerRadius(cornerRadiusInPixels);
        focused.setStroke(borderWidth, strokeColor);
        focused.setColor(backgroundColor);
        focused.setCornerRadius(cornerRadiusInPixels);
    }

    public void setIconFont(String iconFont, ColorSource color) {
        int iconColor = color.getColor(ThemeManager.getInstance().getThemeByName(themeName));

        this.fontIcon = IconFontDrawable.builder(getContext())
                .icon(iconFont)
                .color(iconColor)
                .sizeDp(16)
                .build();
        // The top, end and bottom drawables are kept, with tintedIcon put back in the end slot;
        // only the start slot takes the new glyph.
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable topDrawable = drawables[1];
        Drawable endDrawable = drawables[2];
        Drawable bottomDrawable = drawables[3];
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                fontIcon,
                topDrawable, tintedIcon, bottomDrawable);
    }

    public void setAsHint(String text) {
        // setText applies textStyle first, and the hint style then overrides it.
        setText(text);
        ThemedTextView.applyTextStyle(this,
                ThemeManager.getInstance().getThemeByName(themeName),
                hintStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text change brings back the normal text style, which undoes an earlier setAsHint.
        super.setText(text, type);
        ThemedTextView.applyTextStyle(this,
                ThemeManager.getInstance().getThemeByName(themeName),
                textStyle);
    }

}
