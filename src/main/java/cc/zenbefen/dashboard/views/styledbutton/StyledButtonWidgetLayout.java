/*
 * Vertical widget layout holding a title, a button state view and a spacer above and below it.
 * initViews adds the children in that order under a weight sum of 2, giving the state view weight
 * 2 and the spacers weight 0, so by default it fills the height below the title. setLockSize
 * switches to a locked mode where the state view wraps its content and is centered horizontally,
 * and each spacer takes weight 1 to center it vertically; a second call switches back. Theme,
 * title visibility and content height are passed to the child views, and a layout is requested
 * only when something changed and no layout pass is running.
 */
package cc.zenbefen.dashboard.views.styledbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import cc.zenbefen.dashboard.Dimens;
import cc.zenbefen.dashboard.Ids;
import cc.zenbefen.dashboard.WidgetContentListener;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.widget.themed.ThemedTextView;

import textviews.TextViewBase;

import app.util2.DeviceUtils;
/**
 * Styled button widget layout: title, button state view and the spacers around it.
 */

public class StyledButtonWidgetLayout extends WidgetLinearLayout implements WidgetContentListener.ContentHeightListener {

    private ThemedTextView titleView;
    private Space spacerBefore;
    private ButtonStateView buttonStateView;
    private Space spacerAfter;

    public StyledButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public StyledButtonWidgetLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The title takes the widget name label style, and the state view applies the theme itself.
     */
    public void applyTheme(AppTheme appTheme) {
        titleView.applyTextStyle(appTheme,
                appTheme.getTextStyle(appTheme.widget.getNameLabelTextStyle())
        );

        buttonStateView.applyTheme(appTheme);
    }

    public void hideTitle() {
        // Acts only on a real change and skips requestLayout while a layout pass is already
        // running.
        if (titleView.getVisibility() != GONE) {
            titleView.setVisibility(View.GONE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    protected void initViews(Context context) {
        LinearLayout.LayoutParams layoutParams;

        setOrientation(LinearLayout.VERTICAL);
        // The sum of 2 matches the state view's weight in the default mode and the two spacers'
        // combined weight in locked mode.
        setWeightSum(2f);

        titleView = new ThemedTextView(context);
        titleView.setId(Ids.widget_title);
        titleView.setTextIsSelectable(false);
        titleView.setPaddingRelative(0, 0, 0, 0);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(Dimens.widget_title_margin_bottom);
        addView(titleView, layoutParams);

        spacerBefore = new Space(context);
        // Height 0 and weight 0 keep the spacer empty until setLockSize gives it weight.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 0;
        addView(spacerBefore, layoutParams);

        buttonStateView = new ButtonStateView(context);
        buttonStateView.setGravity(Gravity.CENTER);

        // Initial 8 dp side padding; setLockSize later uses 16 dp when locked and 4 dp when
        // unlocked.
        int padding = DeviceUtils.dpToPx(8, buttonStateView.getContext());
        buttonStateView.setPaddingRelative(padding, 0, padding, 0);

        // Height 0 with weight 2 lets the state view stretch over the remaining height.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.weight = 2;
        addView(buttonStateView, layoutParams);

        spacerAfter = new Space(context);
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 0;
        addView(spacerAfter, layoutParams);
    }

    public void showTitle() {
        if (titleView.getVisibility() != VISIBLE) {
            titleView.setVisibility(View.VISIBLE);

            if (!isInLayout()) {
                requestLayout();
            }
        }
    }

    public ButtonStateView getButtonStateView() {
        return buttonStateView;
    }

    public TextViewBase getTitleView() {
        return titleView;
    }

    @Override
    public void setContentHeight(int height) {
        // The content height becomes the state view's minimum height, so it keeps that height even
        // when wrapping its content.
        buttonStateView.setMinHeight(height);
    }

    public void setLockSize(boolean lockSize) {
        boolean changed = false;

        // The cast relies on the state view still sitting in this LinearLayout, where initViews
        // placed it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonStateView.getLayoutParams();
        LinearLayout.LayoutParams spacerParams;

        if (lockSize) {
            // The current width acts as the mode flag: MATCH_PARENT means unlocked, so repeating a
            // call for the mode already set does nothing.
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.weight = 0;

                int padding = DeviceUtils.dpToPx(16, buttonStateView.getContext());
                buttonStateView.setPaddingRelative(padding, 0, padding, 0);

                buttonStateView.setLayoutParams(params);

                spacerParams = (LinearLayout.LayoutParams) spacerBefore.getLayoutParams();
                // A spacer is only touched when its weight differs; each gets weight 1, so
                // together they split the free height and center the button.
                if (Float.compare(1, spacerParams.weight) != 0) {
                    spacerParams.weight = 1;
                    spacerBefore.setVisibility(VISIBLE);
                    spacerBefore.requestLayout();
                }

                spacerParams = (LinearLayout.LayoutParams) spacerAfter.getLayoutParams();
                if (Float.compare(1, spacerParams.weight) != 0) {
                    spacerParams.weight = 1;
                    spacerAfter.setVisibility(VISIBLE);
                    spacerAfter.requestLayout();
                }
                changed = true;
            }
        } else {
            if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Height goes back to 0 so that weight 2 again sets the state view's height.
                params.height = 0;
                params.weight = 2;

                int padding = DeviceUtils.dpToPx(4, buttonStateView.getContext());
                buttonStateView.setPaddingRelative(padding, 0, padding, 0);
                buttonStateView.setLayoutParams(params);

                spacerParams = (LinearLayout.LayoutParams) spacerBefore.getLayoutParams();
                if (Float.compare(0f, spacerParams.weight) != 0) {
                    spacerParams.weight = 0;
                    // Hidden with weight 0, so the spacer takes no space.
                    spacerBefore.setVisibility(GONE);
                    spacerBefore.requestLayout();
                }

                spacerParams = (LinearLayout.LayoutParams) spacerAfter.getLayoutParams();
                if (Float.compare(0f, spacerParams.weight) != 0) {
                    spacerParams.weight = 0;
                    spacerAfter.setVisibility(GONE);
                    spacerAfter.requestLayout();
                }
                changed = true;
            }
        }

        // Requests a parent layout once per real change, and not while a layout pass is running.
        if (changed && !isInLayout()) {
            requestLayout();
        }

    }
}
