/*
 * Vertical container that holds a ButtonStateView between two Space views and switches it between
 * filling the widget and sitting at its wrapped size in the middle. init builds the three children
 * with weights that add up to the weight sum of 2. setLockSize moves that weight from the button
 * to the spacers and back and adjusts the padding. setContentHeight sets the button's minimum
 * height, and setTheme passes a theme to the button.
 */
package cc.zenbefen.dashboard.views.linkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;

import cc.zenbefen.dashboard.WidgetContentListener;
import cc.zenbefen.dashboard.views.WidgetLinearLayout;
import cc.zenbefen.themes.AppTheme;

import button.ButtonStateView;

import app.util2.DeviceUtils;
public class LinkButtonWidgetLayout extends WidgetLinearLayout
        implements WidgetContentListener.ContentHeightListener {
    private ButtonStateView buttonStateView;
    private Space leftSpacer;
    private Space rightSpacer;

    public LinkButtonWidgetLayout(Context context) {
        super(context);
        init(context);
    }

    public LinkButtonWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setTheme(AppTheme appTheme) {
        buttonStateView.applyTheme(appTheme);
    }

    protected void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // With weight sum 2 and both spacers at weight 0, the button's weight of 2 gives it the
        // full height.
        setWeightSum(2f);

        leftSpacer = new Space(context);
        // The spacers start at height 0 and weight 0, so they take no space until
        // setLockSize(true) gives each of them weight 1.
        LayoutParams spacerLayoutParams
                = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        spacerLayoutParams.weight = 0f;
        addView(leftSpacer, spacerLayoutParams);

        buttonStateView = new ButtonStateView(context);
        buttonStateView.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dpToPx(8f, buttonStateView.getContext());
        buttonStateView.setPaddingRelative(padding, 0, padding, 0);
        // Height 0 plus a weight lets LinearLayout set the height from weights; the constructor's
        // weight of 1 is replaced with 2 on the next line.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
        layoutParams.weight = 2f;
        addView(buttonStateView, layoutParams);

        rightSpacer = new Space(context);
        LayoutParams spacerLayoutParams_2
                = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        spacerLayoutParams_2.weight = 0f;
        addView(rightSpacer, spacerLayoutParams_2);
    }

    public ButtonStateView getButtonStateView() {
        return buttonStateView;
    }

    @Override
    public void setContentHeight(int contentHeight) {
        buttonStateView.setMinHeight(contentHeight);
    }

    /**
     * The button's width doubles as the state flag: MATCH_PARENT means unlocked and WRAP_CONTENT
     * means locked. Repeating the same call therefore changes nothing and requests no layout.
     */
    public void setLockSize(boolean locked) {
        LayoutParams layoutParams
                = (LayoutParams) buttonStateView.getLayoutParams();

        boolean requestLayout = false;
        
        if (locked) {
            // Locked: the button wraps its content, is centred horizontally and gets 16 dp side
            // padding. Each spacer takes weight 1, so they split the leftover height and centre
            // the button vertically.
            if (layoutParams.width == LayoutParams.MATCH_PARENT) {
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                layoutParams.weight = 0f;
                int padding = DeviceUtils.dpToPx(16f, buttonStateView.getContext());
                buttonStateView.setPaddingRelative(padding, 0, padding, 0);
                buttonStateView.setLayoutParams(layoutParams);

                requestLayout = true;

                LayoutParams spacerLayoutParams = (LayoutParams)
                        leftSpacer.getLayoutParams();
                if (Float.compare(1f, spacerLayoutParams.weight) != 0) {
                    spacerLayoutParams.weight = 1f;
                    leftSpacer.setVisibility(VISIBLE);
                    leftSpacer.requestLayout();
                }

                spacerLayoutParams = (LayoutParams)
                        rightSpacer.getLayoutParams();
                if (Float.compare(1f, spacerLayoutParams.weight) != 0) {
                    spacerLayoutParams.weight = 1f;
                    rightSpacer.setVisibility(VISIBLE);
                    rightSpacer.requestLayout();
                }
            }
        } else {
            // Unlocked: restores the fill layout from init, with 4 dp side padding instead of 8,
            // and hides both spacers.
            if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = 0;
                layoutParams.weight = 2f;
                int padding = DeviceUtils.dpToPx(4f, buttonStateView.getContext());
                buttonStateView.setPaddingRelative(padding, 0, padding, 0);
                buttonStateView.setLayoutParams(layoutParams);

                requestLayout = true;

                LayoutParams spacerLayoutParams = (LayoutParams)
                        leftSpacer.getLayoutParams();
                if (Float.compare(0f, spacerLayoutParams.weight) != 0) {
                    spacerLayoutParams.weight = 0f;
                    leftSpacer.setVisibility(GONE);
                    leftSpacer.requestLayout();
                }

                spacerLayoutParams = (LayoutParams)
                        rightSpacer.getLayoutParams();
                if (Float.compare(0f, spacerLayoutParams.weight) != 0) {
                    spacerLayoutParams.weight = 0f;
                    rightSpacer.setVisibility(GONE);
                    rightSpacer.requestLayout();
                }
            }
        }

        // Requests a relayout only when something changed and no layout pass is already in
        // progress.
        if (requestLayout && !isInLayout()) {
            this.requestLayout();
        }
    }

}
