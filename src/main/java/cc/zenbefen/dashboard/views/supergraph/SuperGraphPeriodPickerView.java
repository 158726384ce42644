/*
 * Lets the user pick one graph period from a row of text labels, with a thin bar under the row
 * marking the choice. The view stacks a FlexboxLayout of labels over a 1dp indicator View.
 * setPeriods rebuilds the labels. Clicks, setSelected and repeat setPeriods calls with the same
 * periods go through updateSelection, which sets each label's selected state and hands the chosen
 * one to moveIndicator. applyTheme must run before setPeriods, because building labels reads the
 * theme name, text style and colors it stores; both constructors call it after init. Only a click
 * reports a change to the listener.
 */
package cc.zenbefen.dashboard.views.supergraph;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.widgets.SuperGraphStyle;
import cc.zenbefen.widget.themed.ThemedTextView;

import com.zenbefen.android.model.enums.GraphPeriod;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import theming.ThemeAware;
import theming.ThemeManager;

import java.util.Arrays;
import java.util.Comparator;

import app.util2.DeviceUtils;
import utils.ViewAnimators;

public class SuperGraphPeriodPickerView extends LinearLayout implements ThemeAware {

    /**
     * Holds one label per period in enum-ordinal order, and each label's tag is its GraphPeriod.
     */
    private FlexboxLayout periodsLayout;
    /**
     * Last periods shown, kept sorted by ordinal so setPeriods can compare a new sorted array
     * element by element; it starts empty, so the first non-empty call always rebuilds.
     */
    private GraphPeriod[] periods = new GraphPeriod[0];
    private GraphPeriod selected;
    private int selectionColor;
    private int textColor;
    private TextStyle periodTextStyle;
    private String themeName;

    /**
     * Bar under the selected label; moveIndicator and IndicatorUpdater set its x and width to
     * match that label.
     */
    private View indicator;
    /**
     * Running slide-and-resize animation, kept so a newer move can cancel it before starting its
     * own.
     */
    private AnimatorSet animatorSet;
    /**
     * Label the indicator should cover; onLayout reads it to fix the indicator after layout, and
     * it is null when the selected period has no label.
     */
    private TextView selectedView;

    private OnPeriodSelectedListener listener;
    /**
     * Posts IndicatorUpdater so the indicator is resized after the current layout pass instead of
     * during it.
     */
    private Handler handler;

    public SuperGraphPeriodPickerView(Context context) {
        super(context);

        init();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public SuperGraphPeriodPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Builds the two children once: labels stay on one line (NOWRAP), aligned on their text
     * baselines, and the indicator starts 1dp high with a wrap-content width that moveIndicator
     * later replaces.
     */
    private void init() {
        handler = new Handler();
        setOrientation(VERTICAL);

        Context context = getContext();
        periodsLayout = new FlexboxLayout(context);
        periodsLayout.setAlignItems(AlignItems.BASELINE);
        periodsLayout.setFlexWrap(FlexWrap.NOWRAP);
        periodsLayout.setFlexDirection(FlexDirection.ROW);
        periodsLayout.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        addView(periodsLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        indicator = new View(context);
        addView(indicator, new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DeviceUtils.dpToPx(1.0f, context)));
    }

    /**
     * Records the selection and moves the indicator to the view's current x and measured width,
     * cancelling any running animation first so two animators never drive the indicator at once.
     * These values are read right away, so an unmeasured view gives the indicator width 0;
     * onLayout then sees the zero width and posts the real bounds.
     */
    private void moveIndicator(GraphPeriod period, View view, boolean animate) {
        selected = period;
        selectedView = (TextView) view;

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        float newX = view.getX();
        if (animate) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(indicator, "x", newX),
                    ViewAnimators.ofWidth(indicator, indicator.getMeasuredWidth(), view.getMeasuredWidth()));
            animatorSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            animatorSet.start();
        } else {
            indicator.setX(newX);
            indicator.getLayoutParams().width = view.getMeasuredWidth();
            indicator.requestLayout();
        }
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Skips all work when this theme name is already applied.
        if (appTheme.isSame(themeName)) {
            return;
        }

        themeName = appTheme.getName();

        SuperGraphStyle superGraphStyle = appTheme.widget.superGraph;
        this.periodTextStyle = new TextStyle(appTheme.getTextStyle(superGraphStyle.getPeriodTextStyle()));
        this.selectionColor = appTheme.parseColor(superGraphStyle.getPeriodSelectionColor());
        this.textColor = appTheme.parseColor(periodTextStyle);

        for (int i = 0, size = periodsLayout.getChildCount(); i < size; i++) {
            TextView child = (TextView) periodsLayout.getChildAt(i);
            ThemedTextView.styleTextView(child, appTheme, periodTextStyle);
            // States are matched in order and the empty set matches anything, so it must stay last
            // as the default; pressed labels also show the selection color.
            child.setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_pressed},
                            new int[0]
                    },
                    new int[]{selectionColor, selectionColor, textColor}));
        }

        indicator.setBackgroundColor(selectionColor);
    }

    public GraphPeriod getSelected() {
        return selected;
    }

    public String getThemeName() {
        return themeName;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending indicator update so it does not run after the view leaves the window.
        handler.removeCallbacks(indicatorUpdater);
    }

    private final IndicatorUpdater indicatorUpdater = new IndicatorUpdater();

    /**
     * Applies the bounds captured in onLayout from the handler after the layout pass, since
     * changing layout params inside onLayout would request layout mid-pass. One instance is reused
     * so onDetachedFromWindow and setPeriods can remove it by reference.
     */
    private final class IndicatorUpdater implements Runnable {

        private float x;
        private int width;
        
        public void setBounds(float x, int width) {
            this.x = x;
            this.width = width;
        }

        @Override
        public void run() {
            indicator.setX(x);
            ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
            layoutParams.width = width;
            indicator.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only acts while the indicator still has zero width, as after moveIndicator ran against
        // an unmeasured label; once it has a width, moves go through moveIndicator directly.
        if (selectedView != null && indicator.getMeasuredWidth() == 0) {
            indicatorUpdater.setBounds(selectedView.getX(), selectedView.getMeasuredWidth());

            handler.post(indicatorUpdater);
        }
    }

    /**
     * Shows newPeriods with selectedPeriod highlighted. The array is sorted by ordinal in place,
     * so the caller's order does not matter, and an array passed in directly is reordered. When
     * the sorted result equals the current periods, only the selection changes and no labels are
     * rebuilt.
     */
    public void setPeriods(GraphPeriod selectedPeriod, GraphPeriod... newPeriods) {
        Arrays.sort(newPeriods, Comparator.comparingInt(Enum::ordinal));

        int length = periods.length;
        boolean requreChanges = length != newPeriods.length;
        if (!requreChanges) {
            for (int i = 0; i < length; i++) {
                if (periods[i] != newPeriods[i]) {
                    requreChanges = true;
                    break;
                }
            }
        }

        if (!requreChanges) {
            selected = selectedPeriod;
            updateSelection(selected, false);
            return;
        }

        Context context = getContext();
        AppTheme appTheme = ThemeManager.getInstance().getTheme(themeName);
        periodsLayout.removeAllViews();
        selectedView = null;
        Resources resources = getResources();
        float scale = resources.getDisplayMetrics().density;
        // Densities under 2.0 (for example 1.5) get 2dp padding on every side; denser screens get
        // 4dp top and bottom and 6dp at the sides.
        boolean smallDensity = Float.compare(scale, 2.0f) < 0;
        int paddingV = DeviceUtils.dpToPx(smallDensity ? 2.0f : 4.0f, context);
        int paddingH = DeviceUtils.dpToPx(smallDensity ? 2.0f : 6.0f, context);

        for (GraphPeriod newPeriod : newPeriods) {
            ThemedTextView text = new ThemedTextView(context);
            text.setTag(newPeriod);
            text.setOnClickListener(clickListener);
            // Uses the theme, style and colors stored by the last applyTheme.
            text.setTextStyle(appTheme, periodTextStyle);
            text.setTextColor(new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_pressed},
                            new int[0]
                    },
                    new int[]{selectionColor, selectionColor, textColor}));
            text.setText(newPeriod.label);
            text.setGravity(Gravity.CENTER);
            text.setPaddingRelative(paddingH, paddingV, paddingH, paddingV);
            text.setMaxLines(1);
            boolean isSelected = newPeriod == selectedPeriod;
            text.setSelected(isSelected);
            if (isSelected) {
                selectedView = text;
            }
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.b(1.0f);
            periodsLayout.addView(text, params);
        }

        // Keeps its own copy for the next comparison, so later changes to the caller's array do
        // not affect it.
        periods = Arrays.copyOf(newPeriods, newPeriods.length);
        // With fewer than four labels they pack to the start; from four on, the spare width goes
        // between them.
        if (newPeriods.length < 4) {
            periodsLayout.setJustifyContent(JustifyContent.FLEX_START);
        } else {
            periodsLayout.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        }

        selected = selectedPeriod;
        // The new labels are not measured yet, so moveIndicator sets a zero width here and
        // onLayout later corrects the indicator.
        updateSelection(selected, false);
        // No label matches selectedPeriod (or it is null): stop any animation and pending update
        // and hide the indicator by zeroing its width; its x is left as it was.
        if (selectedView == null) {
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            handler.removeCallbacks(indicatorUpdater);
            indicator.getLayoutParams().width = 0;
        }

        invalidate();
        // Avoids asking for another layout when called from inside a layout pass.
        if (!isInLayout()) {
            requestLayout();
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled views ignore taps, and a tap on the label already selected does nothing, so
            // the listener hears only real changes.
            if (!isEnabled()) {
                return;
            }

            Object tag = v.getTag();
            if (tag instanceof GraphPeriod) {
                GraphPeriod period = (GraphPeriod) tag;
                if (selected == period) {
                    return;
                }

                selected = period;
                updateSelection(period, true);
                if (listener != null) {
                    listener.onPeriodSelected(SuperGraphPeriodPickerView.this, period);
                }
            }
        }
    };

    /**
     * Tags are enum constants, so == is enough. The matching label is selected and gets the
     * indicator, and every other label is cleared; if none matches, all are cleared and the
     * indicator stays where it was.
     */
    private void updateSelection(GraphPeriod period, boolean animate) {
        for (int i = 0, size = periodsLayout.getChildCount(); i < size; i++) {
            View child = periodsLayout.getChildAt(i);
            if (child.getTag() == period) {
                child.setSelected(true);
                moveIndicator(selected, child, animate);
            } else {
                child.setSelected(false);
            }
        }
    }

    public void setOnGraphPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the selection without animation and without notifying the listener.
     */
    public void setSelected(GraphPeriod graphPeriod) {
        if (selected == graphPeriod) {
            return;
        }

        selected = graphPeriod;
        updateSelection(selected, false);
    }

    public interface OnPeriodSelectedListener {

        void onPeriodSelected(SuperGraphPeriodPickerView periodPickerView, GraphPeriod graphPeriod);

    }
}
