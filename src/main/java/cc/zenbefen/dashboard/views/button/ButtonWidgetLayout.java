/*
 * Builds a vertical widget with a single-line title above a button state view, both created in
 * code by initViews from the constructors. applyTheme restyles the two children later, and the
 * getters hand them to callers that fill in text and state.
 */
package cc.zenbefen.dashboard.views.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import buttonviews.ButtonStateView;
import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import textviews.TextViewBase;

public class ButtonWidgetLayout extends WidgetLinearLayout {

    private ThemedTextView titleView;
    private ButtonStateView buttonStateView;

    public ButtonWidgetLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Works only after initViews has run, which both constructors ensure. The title takes the
     * theme's name-label text style, and the button state view restyles itself from the same
     * theme.
     */
    public void applyTheme(AppTheme theme) {
        titleView.applyTextStyle(theme, theme.getTextStyle(theme.widget.getNameLabelTextStyle()));
        buttonStateView.updateTheme(theme);
    }

    /**
     * Runs from both constructors, so the children exist before any getter or applyTheme call.
     * Calling it again would add a second title and button.
     */
    protected void initViews(Context context) {
        setOrientation(VERTICAL);

        titleView = new ThemedTextView(context);
        titleView.setId(Ids.widgetTitle);
        titleView.setTextIsSelectable(false);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The same padding is reused below, halved, for the button, so the button sits closer to
        // the sides than the title text.
        int padding = context.getResources().getDimensionPixelSize(Dimens.widgetPadding);
        titleView.setPaddingRelative(padding, 0, padding, 0);
        titleView.setMaxLines(1);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = context.getResources().getDimensionPixelSize(Dimens.widgetTitleMarginBottom);
        addView(titleView, titleParams);

        buttonStateView = new ButtonStateView(context);
        buttonStateView.setGravity(Gravity.CENTER);
        buttonStateView.setPaddingRelative(padding / 2, 0, padding / 2, 0);
        // MATCH_PARENT height in this vertical layout lets the button take the space left under
        // the title and its bottom margin.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(buttonStateView, buttonParams);
    }

    public ButtonStateView getButtonStateView() {
        return buttonStateView;
    }

    public TextViewBase getTitleView() {
        return titleView;
    }
}
