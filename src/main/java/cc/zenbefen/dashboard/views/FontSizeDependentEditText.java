/*
 * Single-line themed edit text whose text size is managed by a FontSizeHelper. Font size, size
 * factor and maximum size are passed on to the helper. Each theme field application records the
 * font name of the field's text style and asks the helper to recompute the size. The helper is
 * released when the view leaves the window.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.dashboard.WidgetContentListener;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.InputField;
import cc.zenbefen.widget.themed.ThemedEditText;

import com.zenbefen.android.model.enums.FontSize;

import helpers.FontSizeHelper;

import utils.FontSizeFactor;

/**
 * EditText whose text size depends on the selected font size.
 *
 */
public class FontSizeDependentEditText extends ThemedEditText implements WidgetContentListener.FontSizeDependent {

    /**
     * Assigned in initView ahead of super.initView, so it already exists for any applyThemeField
     * made during the parent's initialization.
     */
    private FontSizeHelper fontSizeHelper;

    /**
     * Returned by getThemeFont; null until the first applyThemeField.
     */
    private String themeFont;

    public FontSizeDependentEditText(Context context) {
        super(context);
    }

    public FontSizeDependentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isAutoFontSize() {
        // Sizing is never automatic for this view; the size comes from the selected font size and
        // factor.
        return false;
    }

    public FontSize getFontSize() {
        return fontSizeHelper.getFontSize();
    }

    @Override
    public String getThemeFont() {
        return themeFont;
    }

    @Override
    public void applyThemeField(@NonNull AppTheme appTheme, @NonNull InputField inputFieldConfig) {
        super.applyThemeField(appTheme, inputFieldConfig);

        // The font name is stored before updateTextSize so that the recomputation can see the new
        // font through getThemeFont.
        themeFont = appTheme.getTextStyle(inputFieldConfig.getTextStyle()).getFontName();

        fontSizeHelper.updateTextSize();
    }

    @Override
    protected void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        fontSizeHelper = new FontSizeHelper(this);
        super.initView(context, attrs);

        // Limited to one line after the parent's initialization, so this setting is the one that
        // remains.
        setMaxLines(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The helper is released on every detach.
        fontSizeHelper.release();
    }

    public void setFontSize(@NonNull FontSize fontSize) {
        fontSizeHelper.setFontSize(fontSize);
    }

    /**
     * Sets the currently used FontSizeFactor.
     *
     * @param fontSizeFactor
     */
    @Override
    public void setFontSizeFactorHelper(FontSizeFactor fontSizeFactor) {
        fontSizeHelper.setFontSizeFactorHelper(fontSizeFactor);
    }

    @Override
    public void setTextSizeMax(float sizePx) {
        fontSizeHelper.setTextSizeMax(sizePx);
    }

}
