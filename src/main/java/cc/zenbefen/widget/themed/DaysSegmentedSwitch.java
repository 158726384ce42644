/*
 * A row of seven day toggles that lets the user select either a single day or any set of days,
 * reporting the selected day values to a listener. init creates one DayToggle per position, labels
 * it from DaysUtils, and maps each position to its day value in dayValues and dayValueMap. All
 * toggles share one click listener, which rewrites the selection array and each toggle's selected
 * state according to oneDayMode. setSelected and setOneDaySelection change the selection from code
 * without notifying the listener, while applyTheme passes the theme down to every toggle.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.StateSet;
import android.view.View;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.DimenRes;

import com.google.android.flexbox.FlexboxLayout;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;
import java.util.Calendar;

import f7.ThemeAware;
import f7.ThemeManager;
import k9.DaysUtils;
import app.util2.DeviceUtils;
public class DaysSegmentedSwitch extends FlexboxLayout implements ThemeAware {

    /**
     * Receives the selected days whenever the selection changes.
     */
    public interface OnDaysSelectionChangedListener {

        /**
         * On days selection changed.
         *
         * @param days the days
         */
        void onDaysSelectionChanged(int[] days);
    }

    /**
     * One square day button whose background and text color switch on the View selected state; the
     * parent sets its index so the click handler can find its day value.
     */
    static final class DayToggle extends cc.zenbefen.widget.BaseTextView implements ThemeAware {

        private GradientDrawable selectedDrawable;
        private GradientDrawable unselectedDrawable;

        /**
         * Stays -1 until the parent calls setIndex; the multi-day click branch ignores a toggle
         * whose index is still negative.
         */
        private int index = -1;

        //Theme attributes
        private String themeName;

        public DayToggle(Context context) {
            super(context);
            initBackground();
        }

        private void initBackground() {
            setPaddingRelative(0, 0, 0, 0);
            final StateListDrawable stateListDrawable = new StateListDrawable();

            selectedDrawable = new GradientDrawable();
            selectedDrawable.setShape(GradientDrawable.RECTANGLE);
            unselectedDrawable = new GradientDrawable();
            unselectedDrawable.setShape(GradientDrawable.RECTANGLE);

            // The selected drawable is listed first because the WILD_CARD entry matches every
            // state, and a StateListDrawable stops at the first match.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            stateListDrawable.addState(StateSet.WILD_CARD, unselectedDrawable);

            setBackground(stateListDrawable);
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void applyTheme(AppTheme theme) {
            // Guards by theme name so a toggle is not restyled when the same theme is applied
            // twice.
            if (TextUtils.equals(themeName, theme.getName())) {
                return;
            }
            this.themeName = theme.getName();

            ButtonStyle.SelectableButtonStyleDetails style = theme.widgetSettings.button.selectableButton;
            TextStyle normalTextStyle = theme.getTextStyle(style.getNormalTextStyle());
            TextStyle selectedTextStyle = theme.getTextStyle(style.getSelectedTextStyle());

            // An unselected background color of -1 means no fill and yields a transparent
            // background; any other value is combined with its alpha.
            int unselectedBackgroundColor = style.getUnselectedBackgroundColor() == -1
                    ? Color.TRANSPARENT : theme.parseColor(style.getUnselectedBackgroundColor(), style.getUnselectedBackgroundAlpha());
            int strokeColor = theme.parseColor(style.getStrokeColor(), style.getStrokeAlpha());
            int strokeWidth = DeviceUtils.dpToPxInt(style.getStrokeWidth(), getContext());
            float cornerRadius = DeviceUtils.dpToPx(style.getCornerRadius(), getContext());
            int backgroundColor = theme.parseColor(style.getBackgroundColor());

            // The selected drawable gets a fill and corner radius but no stroke, while the
            // unselected one gets a stroke, its own fill and the same radius, so the two states
            // share one outline shape.
            selectedDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedDrawable.setColor(backgroundColor);
            selectedDrawable.setCornerRadius(cornerRadius);

            unselectedDrawable.setShape(GradientDrawable.RECTANGLE);
            unselectedDrawable.setStroke(strokeWidth, strokeColor);
            unselectedDrawable.setColor(unselectedBackgroundColor);
            unselectedDrawable.setCornerRadius(cornerRadius);

            ThemedTextView.applyTextStyle(this, theme, normalTextStyle);

            int selectedTextColor = theme.parseColor(selectedTextStyle);
            int normalTextColor = theme.parseColor(normalTextStyle);

            // Order matters: the selected row must come before WILD_CARD, which matches any state
            // and would otherwise hide it.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},  // selected
                    StateSet.WILD_CARD  // default
            };
            int[] colors = new int[]{
                    selectedTextColor,
                    normalTextColor
            };
            ColorStateList csl = new ColorStateList(states, colors);
            setTextColor(csl);
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    //Listeners
    private OnDaysSelectionChangedListener selectionListener;

    /**
     * Starts as a one-element array holding 0; in one-day mode the click handler writes only index
     * 0 of it.
     */
    private int[] selection = new int[1];
    private boolean oneDayMode = true;

    /**
     * Calendar.DAY_OF_WEEK equals 7 and is used throughout as the number of toggles; dayValues and
     * the day name array must both hold at least that many entries.
     */
    private DayToggle[] dayButtons = new DayToggle[Calendar.DAY_OF_WEEK];
    /**
     * Maps toggle position to day value so setSelected can test each toggle's value against the
     * requested days.
     */
    private SparseIntArray dayValueMap = new SparseIntArray();
    private int[] dayValues;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // In one-day mode every toggle is visited: only the clicked one stays selected, and
            // its day value goes into selection[0]. For example, clicking the toggle at position 2
            // leaves selection holding dayValues[2] at index 0.
            if (oneDayMode) {
                for (int i = 0; i < Calendar.DAY_OF_WEEK; i++) {
                    boolean selected = dayButtons[i] == view;
                    dayButtons[i].setSelected(selected);
                    if (selected) {
                        int value = dayValues[i];
                        // An empty selection, as left by setSelected() with no arguments, would
                        // make selection[0] throw, so a fresh one-element array is made first.
                        if (selection.length == 0) {
                            selection = new int[1];
                        }
                        selection[0] = value;
                    }
                }
                if (selectionListener != null) {
                    // The listener receives the switch's own selection array, not a copy.
                    selectionListener.onDaysSelectionChanged(selection);
                }
            } else {
                // In multi-day mode the clicked toggle flips: if its day value is already in the
                // selection, the selection is replaced by the result of ArrayUtils.E and the
                // toggle is deselected; otherwise it is replaced by the result of ArrayUtils.b,
                // sorted ascending and the toggle selected.
                int index = ((DayToggle) view).getIndex();
                if (index < 0) {
                    return;
                }

                int day = dayValues[index];
                if (ArrayUtils.contains(selection, day)) {
                    selection = ArrayUtils.E(selection, day);
                    view.setSelected(false);
                } else {
                    selection = ArrayUtils.b(selection, day);
                    Arrays.sort(selection);
                    view.setSelected(true);
                }
                if (selectionListener != null) {
                    selectionListener.onDaysSelectionChanged(selection);
                }
            }
        }
    };

    //Theme attributes
    private String themeName;

    public DaysSegmentedSwitch(Context context) {
        super(context);
        init(context);
    }

    public DaysSegmentedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        // Raw flexbox constants set the direction, wrap, justify and align modes of the row.
        setFlexDirection(0);
        setFlexWrap(0);
        setJustifyContent(4);
        setAlignItems(2);

        dayValues = DaysUtils.getDayValues();
        int[] dayTexts = DaysUtils.getDayNameResIds();
        // Each toggle is laid out as a square of this dimension on both sides.
        int size = getResources().getDimensionPixelSize(DimenRes.days_switch_button_size);

        for (int i = 0; i < Calendar.DAY_OF_WEEK; i++) {
            dayValueMap.put(i, dayValues[i]);

            DayToggle button = new DayToggle(context);
            button.setText(dayTexts[i]);
            button.setOnClickListener(clickListener);
            button.setIndex(i);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(size, size);
            addView(button, params);

            dayButtons[i] = button;
        }

        // The theme is applied after all toggles exist, because applyTheme reaches each slot of
        // dayButtons.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Skips when the theme is unchanged; each toggle also checks its own theme name, so a
        // toggle that already has this theme is not restyled.
        if (TextUtils.equals(themeName, theme.getName())) {
            return;
        }
        this.themeName = theme.getName();

        for (int i = 0; i < Calendar.DAY_OF_WEEK; i++) {
            dayButtons[i].applyTheme(theme);
        }
    }

    public String getThemeName() {
        return null;
    }

    /**
     * Gets the selection.
     *
     * @return the selection
     */
    public int[] getSelection() {
        return selection;
    }

    /**
     * Sets the on days selection changed listener.
     *
     * @param listener the listener to set
     */
    public void setOnDaysSelectionChangedListener(OnDaysSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Only acts on a real change. Switching to one-day mode with more than one selected day keeps
     * just selection[0]: for a selection of {2, 4, 6} this calls setSelected(2), so only the
     * toggle with day value 2 stays selected. Switching to multi-day mode leaves the selection as
     * it is, and the listener is not called either way.
     */
    public void setOneDaySelection(boolean oneDayMode) {
        if (this.oneDayMode == oneDayMode) {
            return;
        }
        this.oneDayMode = oneDayMode;
        if (oneDayMode) {
            if (selection.length > 1) {
                setSelected(selection[0]);
            }
        }
    }

    /**
     * Stores the caller's array itself, not a copy, and marks each toggle whose day value appears
     * in it. No listener is called. An empty call deselects every toggle and leaves an empty
     * selection.
     */
    public void setSelected(int... days) {
        this.selection = days;

        for (int i = 0; i < Calendar.DAY_OF_WEEK; i++) {
            int dayValue = dayValueMap.get(i);
            if (ArrayUtils.contains(days, dayValue)) {
                dayButtons[i].setSelected(true);
            } else {
                dayButtons[i].setSelected(false);
            }
        }
    }

}
