/*
 * Segmented switch whose buttons each take an equal share of the width and whose text size is
 * scaled down from a maximum size. The size is set in two places: configureButton sets it on each
 * button as it is configured, and applyTextSize re-applies it to every existing child when the
 * theme, the factor or the maximum changes. Both only act once a positive maximum and a factor are
 * set, so until then buttons keep their default size. The font of the selectable button's normal
 * text style is cached for getThemeFont.
 */
package cc.zenbefen.dashboard.views.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import cc.zenbefen.dashboard.WidgetContentListener;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.SegmentedTextSwitch;

import com.zenbefen.android.model.enums.FontSize;

import utils.FontSizeFactor;

public class SegmentedControlView extends SegmentedTextSwitch implements WidgetContentListener.ThemeAware {

    private String font;
    /**
     * Zero means no maximum has been set yet, so text sizing is skipped until a positive value
     * arrives.
     */
    private float textSizeMax = 0;
    private FontSizeFactor fontSizeFactor;

    @SuppressWarnings("unused")
    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControlView(Context context) {
        super(context);
    }

    @Override
    public boolean allowsEmptySelection() {
        return false;
    }

    private void applyTextSize() {
        if (Float.compare(textSizeMax, 0) > 0 && fontSizeFactor != null) {

            // Example: a maximum of 20 sp with a small factor of 0.8 gives 16 sp on every button.
            float adjusted = textSizeMax * fontSizeFactor.getFactor(FontSize.SMALL);
            AppCompatButton button;
            for (int i = 0; i < getChildCount(); i++) {
                // The cast means every child must be an AppCompatButton.
                button = (AppCompatButton) getChildAt(i);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, adjusted);
            }
        }
    }

    @Override
    public String getThemeFont() {
        return font;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        super.applyTheme(appTheme);

        font = appTheme.getTextStyle(
                appTheme.widgetSettings.button
                        .selectableButton.getNormalTextStyle()
        ).getFont(appTheme);

        applyTextSize();
    }

    /// SETTERS

    /**
     * Sets font size factor
     *
     * @param factor {@link FontSizeFactor} instance to use
     */
    @Override
    public void setFontSizeFactorHelper(FontSizeFactor factor) {
        this.fontSizeFactor = factor;
        applyTextSize();
    }

    /**
     * Sets maximum text size.
     *
     * @param textSize new text size.
     */
    @Override
    public void setTextSizeMax(final float textSize) {
        // An unchanged value returns early, avoiding a pass over all children.
        if (Float.compare(textSize, textSizeMax) == 0) {
            return;
        }
        this.textSizeMax = textSize;
        applyTextSize();
    }

    @Override
    protected void configureButton(AppCompatButton button, int index, LinearLayout.LayoutParams layoutParams) {
        //share the width equally between buttons
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = 0;
        layoutParams.weight = 1;

        // Keeps labels on one line inside the equal-width segments.
        button.setSingleLine();

        // Same guard and formula as applyTextSize, so a newly configured button matches the ones
        // already resized.
        if (Float.compare(textSizeMax, 0) > 0 && fontSizeFactor != null) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMax * fontSizeFactor.getFactor(FontSize.SMALL));
        }
    }

}
