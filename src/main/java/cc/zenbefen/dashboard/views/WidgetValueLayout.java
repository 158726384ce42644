/*
 * Vertical linear layout with an optional one-line title above a value text view whose size
 * follows the selected font size. The showTitle attribute, read in initView, decides whether the
 * title exists. applyDefaultTheme styles the value with the theme's value-display text style and
 * the title with the widget name-label style.
 */
package cc.zenbefen.dashboard.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.zenbefen.dashboard.DashboardStyles;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import textviews.TextViewBase;

/**
 * Layout that displays widget value.
 *
 */
public class WidgetValueLayout extends WidgetLinearLayout {

    private ThemedTextView titleView;

    private FontSizeDependentTextView valueView;

    public WidgetValueLayout(Context context) {
        super(context);

        initView(context, null);
    }

    public WidgetValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    /**
     * Shorthand for applyTextStyles with the theme's default value-display style.
     */
    public void applyDefaultTheme(@NonNull AppTheme appTheme) {
        applyTextStyles(appTheme, appTheme.getTextStyle(appTheme.widget.valueDisplay.getValueTextStyle()));
    }

    public void applyTextStyles(AppTheme appTheme, TextStyle defaultTextStyle) {
        // The title is null when showTitle was false, and then only the value is styled.
        if (titleView != null) {
            titleView.applyTextStyle(appTheme, appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle()));
        }

        valueView.applyTextStyle(appTheme, defaultTextStyle);
    }

    protected void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        boolean showTitle = true;

        // With null attrs, as from the one-argument constructor, the default applies and the title
        // is shown.
        TypedArray attrValues = context.getTheme().obtainStyledAttributes(attrs, DashboardStyles.WidgetValueLayout, 0, 0);
        try {
            showTitle = attrValues.getBoolean(DashboardStyles.WidgetValueLayout_showTitle, true);
        } finally {
            // The TypedArray is recycled in finally, even if reading the attribute throws.
            attrValues.recycle();
        }

        if (showTitle) {
            titleView = new ThemedTextView(context);
            titleView.setId(Ids.widget_title);
            titleView.setTextIsSelectable(false);
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setPaddingRelative(0, 0, 0, 0);
            titleView.setMaxLines(1);
            titleView.setSingleLine();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // This bottom margin is the only space between the title and the value.
            params.bottomMargin = context.getResources().getDimensionPixelSize(Dimens.widget_title_bottom_margin);
            addView(titleView, params);
        }

        valueView = new FontSizeDependentTextView(context);
        valueView.setId(Ids.widget_value);
        // Added after the title, so it always sits below it; MATCH_PARENT is used in both
        // directions.
        addView(valueView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns null when the layout was built with showTitle false.
     */
    public TextViewBase getTitleView() {
        return titleView;
    }

    public FontSizeDependentTextView getValueView() {
        return valueView;
    }

}
