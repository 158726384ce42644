/*
 * Shows a row of equally weighted text buttons where one item, or in multiple-selection mode a set
 * of items, is selected. Labels come from strings or resource ids through a small provider that
 * bindItems walks. It reuses existing buttons, trims extras and appends new ones, giving each
 * button its corner shape, margin and tag. Each button's tag holds its index, so a click reads it
 * and goes through selectIndex, which updates button states and notifies the listener. Theme
 * changes and setColor push the shared accent color into every button's selected background.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import org.apache.commons.lang3.ArrayUtils;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.SimpleButton;

import theming.FontLoader;
import theming.ThemeAware;
import theming.ThemeManager;
import app.util2.DeviceUtils;
public class SegmentedTextSwitch extends LinearLayout implements ThemeAware {

    /**
     * Receives the index of each item changed by a tap; selection made through setSelectedIndex
     * does not call it.
     */
    private OnSelectionChangedListener selectionListener;

    /**
     * Start margin in pixels placed before every button except the first; initView sets it to 2dp.
     */
    private int spacing = 0;
    /**
     * Accent fill for selected buttons; applyTheme and setColor overwrite it.
     */
    private int color = Color.GREEN;

    /**
     * Only single-selection mode writes this; multiple mode keeps its state in selection instead.
     */
    private int selectedIndex = 0;
    private boolean multipleSelection = false;
    /**
     * Indices selected in multiple mode; starts empty.
     */
    private int[] selection = new int[0];
    /**
     * Name of the last applied theme, used to skip repeat applyTheme calls and to theme newly
     * created buttons.
     */
    private String themeName;
    /**
     * Read only when buttons are created or a theme is applied, so changing it does not touch
     * existing buttons until then.
     */
    private boolean iconFontSupport = false;

    /**
     * One shared listener instance, attached to every button this class creates.
     */
    private final OnClickListener clickListener = this::onChildClick;

    public SegmentedTextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SegmentedTextSwitch(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs from both constructors; applying the current theme here fills color and themeName
     * before any items are bound.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        spacing = DeviceUtils.dpToPx(2, context);

        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Reconciles children with the provider's items. Example: 3 existing buttons and 5 labels
     * reuse buttons 0 to 2, square off button 2, then add button 3 square and button 4 with a
     * rounded end. With 5 existing buttons and 3 labels, buttons 3 and 4 are removed and button 2
     * gets a rounded end.
     */
    private void bindItems(LabelProvider provider) {
        int count = provider.getCount();
        // No items leaves an empty row; the weight sum is not updated on this path.
        if (count == 0) {
            removeAllViews();
            return;
        }

        //remove extra children
        while (getChildCount() > count) {
            // Removing at index count each time drops the next surplus child until exactly count
            // remain.
            removeViewAt(count);
        }

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast requires every child to be a SegmentedButton, which holds for the buttons
            // this method adds.
            SegmentedButton child = (SegmentedButton) getChildAt(i);
            String label = provider.getLabel(i);
            if (label == null) {
                child.setText(null);
            } else {
                // Labels are upper-cased with the default locale; a null label clears the text.
                child.setText(label.toUpperCase());
            }
            child.setColor2(color);
            // Retagging keeps each tag equal to the child's current position, which onChildClick
            // relies on.
            child.setTag(i);
            // The first reused child keeps a rounded start (0). Otherwise only the last reused
            // child has its corners changed: rounded end (2) if it stays last, square (1) if new
            // buttons will follow it.
            if (i == 0) {
                child.setCornerPosition(0);
            } else if (i == childCount - 1) {
                if (childCount == count) {
                    child.setCornerPosition(2);
                } else {
                    child.setCornerPosition(1);
                }
            }
        }

        if (count > childCount) {
            // New buttons get the theme this switch last applied, looked up by name.
            AppTheme theme = ThemeManager.getInstance().getThemeByName(themeName);
            for (int i = childCount; i < count; i++) {
                SegmentedButton child = new SegmentedButton(getContext());
                child.applyTheme(theme);
                child.setColor2(color);
                if (i == 0) {
                    child.setCornerPosition(0);
                } else if (i == count - 1) {
                    child.setCornerPosition(2);
                } else {
                    child.setCornerPosition(1);
                }
                child.setOnClickListener(clickListener);

                LayoutParams lp = generateDefaultLayoutParams();
                // Only buttons after the first get the gap, so n buttons have n-1 gaps.
                if (i > 0) {
                    lp.setMarginStart(spacing);
                }

                String label = provider.getLabel(i);
                if (label == null) {
                    child.setText(null);
                } else {
                    child.setText(label.toUpperCase());
                }
                child.setTag(i);

                // Sets height, zero width, weight 1 and the icon font before the view is added.
                configureButton(child, i, lp);
                addView(child, lp);
            }
        }

        // With weight 1 per button and a sum equal to the child count, every button gets an equal
        // share of the row.
        updateWeightSum();
    }

    private void onChildClick(View v) {
        // Taps are dropped while the whole switch is disabled; disableItem works per child
        // instead.
        if (isEnabled()) {
            Object tag = v.getTag();
            // Tags that aren't an Integer are ignored.
            if (tag instanceof Integer) {
                selectIndex((Integer) tag, true);
            }
        }
    }

    /**
     * The listener flag decides whether selectionListener is called: clicks pass true and
     * setSelectedIndex passes false.
     */
    private void selectIndex(int index, boolean listener) {
        int childCount = getChildCount();

        if (multipleSelection) {
            // In multiple mode, a tap on a selected index marks its button unselected and a tap on
            // an unselected one marks it selected. When the tapped index is the only one in
            // selection, nothing changes and the listener is not called.
            if (ArrayUtils.contains(selection, index)) {
                // at least one item stays selected
                if (selection.length > 1) {
                    selection = ArrayUtils.E(selection, index);
                    ((SegmentedButton) getChildAt(index)).setSelected(false);
                    if (listener && selectionListener != null) {
                        selectionListener.onSelectionChanged(index);
                    }
                }
            } else {
                selection = ArrayUtils.b(selection, index);
                ((SegmentedButton) getChildAt(index)).setSelected(true);
                if (listener && selectionListener != null) {
                    selectionListener.onSelectionChanged(index);
                }
            }
        } else {
            // Single mode selects the matching button and clears every other; an index with no
            // button clears all and is still stored.
            for (int i = 0; i < childCount; i++) {
                ((SegmentedButton) getChildAt(i)).setSelected(i == index);
            }
            selectedIndex = index;

            if (listener && selectionListener != null) {
                selectionListener.onSelectionChanged(index);
            }
        }
    }

    @Override
    public void applyTheme(@NonNull AppTheme theme) {
        // Skips all work when the theme matches the last applied one.
        if (theme.isSame(themeName)) {
            return;
        }
        this.themeName = theme.getName();

        int childCount = getChildCount();

        Typeface typeface = FontLoader.getInstance().getIconTypeface(getContext());

        ButtonStyle.SelectableButtonStyleDetails style = theme.widgetSettings.button.selectableButton;
        // The theme's color replaces any value set earlier through setColor.
        this.color = theme.parseColor(style.getBackgroundColor());

        for (int i = 0; i < childCount; i++) {
            SegmentedButton child = (SegmentedButton) getChildAt(i);
            child.applyTheme(theme);
            child.setColor2(color);
            // The icon typeface is applied only while the flag is set; clearing the flag restores
            // no other typeface here.
            if (iconFontSupport) {
                child.setTypeface(typeface);
            }
        }
    }

    /**
     * Out-of-range positions are ignored; a disabled button is drawn at half opacity.
     */
    public void disableItem(int position) {
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).setEnabled(false);
            getChildAt(position).setAlpha(0.5f);
        }
    }

    public void enableItem(int position) {
        if (position >= 0 && position < getChildCount()) {
            getChildAt(position).setEnabled(true);
            getChildAt(position).setAlpha(1f);
        }
    }

    /**
     * Labels are looked up from resources as bindItems asks for each index.
     */
    public void setItemsRes(int[] resIds) {
        bindItems(new LabelProvider() {
            @Override
            public String getLabel(int index) {
                return getResources().getString(resIds[index]);
            }

            @Override
            public int getCount() {
                return resIds.length;
            }
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public int[] getSelection() {
        return selection;
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * Labels are read from the varargs array at the index bindItems asks for.
     */
    public void setItems(String ... items) {
        bindItems(new LabelProvider() {
            @Override
            public String getLabel(int index) {
                return items[index];
            }

            @Override
            public int getCount() {
                return items.length;
            }
        });
    }

    /**
     * Runs only for newly created buttons, not for reused ones; subclasses may override it.
     */
    protected void configureButton(AppCompatButton button, int index, LayoutParams layoutParams) {
        layoutParams.height = getResources().getDimensionPixelSize(DimenRes.segmentedSwitchHeight);
        layoutParams.width = 0;
        layoutParams.weight = 1;

        //should be all SegmentedButton
        if (button instanceof SegmentedButton) {
            ((SegmentedButton) button).setIconFont(iconFontSupport);
        }

        if (iconFontSupport) {
            button.setTypeface(FontLoader.getInstance().getIconTypeface(getContext()));
        }
    }

    /**
     * Called at the end of bindItems so the weight sum matches the current child count.
     */
    protected void updateWeightSum() {
        setWeightSum(getChildCount());
    }

    /**
     * An equal color returns early; otherwise each child's selected fill is updated. A later
     * applyTheme with a different theme resets it.
     */
    public void setColor(int color) {
        if (this.color == color) {
            return;
        }
        this.color = color;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            SegmentedButton child = (SegmentedButton) getChildAt(i);
            child.setColor2(color);
        }
    }

    public void setIconFontSupport(boolean iconFontSupport) {
        this.iconFontSupport = iconFontSupport;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Selects without calling the listener.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectIndex(selectedIndex, false);
    }

    /**
     * Lets setItems and setItemsRes share bindItems without building a label list.
     */
    private interface LabelProvider {
        String getLabel(int index);

        int getCount();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int index);
    }

    /**
     * Button whose background and typeface follow its selected state; the parent switch sets its
     * corner position and accent color.
     */
    static final class SegmentedButton extends SimpleButton implements ThemeAware {

        private GradientDrawable selectedBackground;
        private GradientDrawable normalBackground;

        private Typeface selectedTypeface;
        private Typeface normalTypeface;

        private String themeName;

        /**
         * 1 means square corners; see setCornerPosition.
         */
        private int cornerPosition = 1;
        private int color = Color.GREEN;
        /**
         * Pixel radius from the theme, stored so setCornerPosition can rebuild the per-corner
         * radii.
         */
        private float cornerRadius;

        /**
         * When true, the theme's typefaces are never swapped in, so the icon glyph font stays.
         */
        private boolean iconFont = false;

        public SegmentedButton(Context context) {
            super(context);
            initBackground();
        }

        private void initBackground() {
            // Zero padding and a single line with middle ellipsis keep long labels inside the
            // equal-width cell.
            setPaddingRelative(0, 0, 0, 0);
            setMaxLines(1);
            setSingleLine();
            setEllipsize(TextUtils.TruncateAt.MIDDLE);

            StateListDrawable stateListDrawable = new StateListDrawable();

            selectedBackground = new GradientDrawable();
            selectedBackground.setShape(GradientDrawable.RECTANGLE);

            normalBackground = new GradientDrawable();
            normalBackground.setShape(GradientDrawable.RECTANGLE);

            // A StateListDrawable uses the first matching entry, so the wildcard has to come after
            // the selected state.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBackground);
            stateListDrawable.addState(StateSet.WILD_CARD, normalBackground);
            setBackground(stateListDrawable);

            // Runs after both drawables exist because applyTheme writes into them.
            applyTheme(ThemeManager.getInstance().getCurrentTheme());
        }

        @Override
        public void applyTheme(@NonNull AppTheme theme) {
            if (theme.isSame(themeName)) {
                return;
            }
            this.themeName = theme.getName();

            Context context = getContext();
            ButtonStyle.SelectableButtonStyleDetails buttonStyle = theme.widgetSettings.button.selectableButton;

            TextStyle normalTextStyle = theme.getTextStyle(buttonStyle.getNormalTextStyle());
            TextStyle selectedTextStyle = theme.getTextStyle(buttonStyle.getSelectedTextStyle());

            // -1 in the style means no unselected fill, so the button is transparent behind its
            // stroke.
            int unselectedBackgroundColor = buttonStyle.getUnselectedBackgroundColor() == -1
                    ? Color.TRANSPARENT
                    : theme.parseColor(
                            buttonStyle.getUnselectedBackgroundColor(),
                            buttonStyle.getUnselectedBackgroundAlpha()
                    );
            int strokeColor = theme.parseColor(
                    buttonStyle.getStrokeColor(),
                    buttonStyle.getStrokeAlpha()
            );

            this.selectedTypeface = FontLoader.getInstance().getTypeface(context, selectedTextStyle.getFont(theme));
            this.normalTypeface = FontLoader.getInstance().getTypeface(context, normalTextStyle.getFont(theme));

            int strokeWidth = DeviceUtils.dpToPx(buttonStyle.getStrokeWidth(), getContext());
            this.cornerRadius = DeviceUtils.dpToPx(buttonStyle.getCornerRadius(), getContext());
            // Overwrites any color given through setColor2; the parent's applyTheme calls
            // setColor2 again right after.
            this.color = theme.parseColor(buttonStyle.getBackgroundColor());

            // Selection logic
            selectedBackground.setShape(GradientDrawable.RECTANGLE);
            // The selected state has only a fill, without the stroke of the normal state.
            selectedBackground.setColor(this.color);

            // Normal logic
            normalBackground.setShape(GradientDrawable.RECTANGLE);
            normalBackground.setStroke(strokeWidth, strokeColor);
            normalBackground.setColor(unselectedBackgroundColor);
            // This uniform radius is replaced right after by setCornerPosition.
            normalBackground.setCornerRadius(cornerRadius);

            // Reapplies the stored position so the new radius reaches the per-corner arrays;
            // position 1 squares every corner.
            setCornerPosition(cornerPosition);
            ThemedTextView.applyTextStyle(this, theme, normalTextStyle);

            int selectedTextColor = theme.parseColor(selectedTextStyle);
            int normalTextColor = theme.parseColor(normalTextStyle);

            // Text color follows selection through the state list, while typeface changes happen
            // in setSelected.
            setTextColor(new ColorStateList(
                    new int[][] { {android.R.attr.state_selected}, StateSet.WILD_CARD },
                    new int[] {
                            selectedTextColor,
                            normalTextColor
                    }));

            // A button that is already selected gets its selected typeface back after the text
            // style is applied, plus subpixel text positioning.
            if (isSelected() && !iconFont) {
                setTypeface(selectedTypeface);
                setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }

        public void setIconFont(boolean iconFont) {
            this.iconFont = iconFont;
        }

        // 0 - first item (rounded left corners), 2 - last item (rounded right corners), else no rounding
        public void setCornerPosition(int position) {
            // The eight radii are x and y pairs for top-left, top-right, bottom-right and
            // bottom-left, so each case rounds two corners on one side; both backgrounds get the
            // same shape.
            this.cornerPosition = position;
            switch (cornerPosition) {
                case 0:
                    normalBackground.setCornerRadii(new float[] {
                            cornerRadius, cornerRadius,
                            0, 0,
                            0, 0,
                            cornerRadius, cornerRadius

                    });
                    selectedBackground.setCornerRadii(new float[] {
                            cornerRadius, cornerRadius,
                            0, 0,
                            0, 0,
                            cornerRadius, cornerRadius

                    });
                    break;
                case 2:
                    normalBackground.setCornerRadii(new float[] {
                            0, 0,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0, 0

                    });
                    selectedBackground.setCornerRadii(new float[] {
                            0, 0,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0, 0

                    });
                    break;
                default:
                    normalBackground.setCornerRadius(0);
                    selectedBackground.setCornerRadius(0);
                    break;
            }
        }

        /**
         * Changes only the selected fill; the normal background keeps its theme colors.
         * postInvalidate queues a redraw.
         */
        public void setColor2(int color) {
            this.color = color;
            selectedBackground.setColor(color);
            postInvalidate();
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            super.setOnClickListener(l);
        }

        @Override
        public void setSelected(boolean selected) {
            // The super call first updates the drawable state, which picks the background and the
            // text color.
            super.setSelected(selected);

            if (!iconFont) {
                if (selected) {
                    // Typefaces stay null until applyTheme runs, and a null one leaves the current
                    // typeface in place.
                    if (selectedTypeface != null) {
                        setTypeface(selectedTypeface);
                    }
                } else {
                    if (normalTypeface != null) {
                        setTypeface(normalTypeface);
                    }
                }
            }
        }
    }

}
