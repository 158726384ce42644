/*
 * Single-line themed text view whose size is managed by a FontSizeHelper. Font size, size factor
 * and maximum size are passed on to the helper. Each applied text style records its font name and
 * asks the helper to recompute the size. The helper is released when the view leaves the window.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.dashboard.WidgetContentListener;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.FontSize;

import helpers.FontSizeHelper;

import utils.FontSizeFactor;

/**
 * TextView whose text size depends on the selected font size.
 *
 */
public class FontSizeDependentTextView extends ThemedTextView implements WidgetContentListener.FontSizeDependent {

    /**
     * Assigned in initView ahead of super.initView, so it already exists for any applyTextStyle
     * made during the parent's initialization.
     */
    private FontSizeHelper fontSizeHelper;

    /**
     * Font name of the last applied text style; null before the first applyTextStyle.
     */
    private String themeFont;

    public FontSizeDependentTextView(Context context) {
        super(context);
    }

    public FontSizeDependentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isAutoFontSize() {
        // Sizing is never automatic; the size follows the selected font size and factor.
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
    public void applyTextStyle(@NonNull AppTheme appTheme, @NonNull TextStyle textStyle) {
        super.applyTextStyle(appTheme, textStyle);

        // The font is recorded before updateTextSize so the recomputation can see it through
        // getThemeFont.
        themeFont = textStyle.getFontName();

        fontSizeHelper.updateTextSize();
    }

    @Override
    protected void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        fontSizeHelper = new FontSizeHelper(this);
        super.initView(context, attrs);

        setMaxLines(1);
    }

    /**
     * Lets subclasses recompute the size without applying a text style again.
     */
    protected void refreshFontSize() {
        fontSizeHelper.updateTextSize();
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
