/*
 * A horizontal segmented control: a LinearLayout holding one SegmentButton per entry, built or
 * rebuilt from an array of image resources or of icon names. Each button's tag holds its index.
 * One shared click listener moves the selected state from the previous button to the clicked one
 * and reports that index to the SelectionListener. Theme changes flow from applyTheme down to
 * every button, which restyles its state backgrounds, corner shapes and tints. A colour set
 * through setSelectedColor is stored and given to buttons created later, and each button
 * re-applies it after a theme change.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.settings.ButtonStyle;
import cc.zenbefen.widget.DimenRes;
import cc.zenbefen.widget.StyleableRes;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.utils.icons.Icons;

import theme.ThemeAware;
import theme.ThemeManager;

import app.util2.DeviceUtils;
public class SegmentedIconSwitch extends LinearLayout implements ThemeAware {

    /**
     * Gap in pixels placed before every segment except the first; init sets it to 2dp.
     */
    private int margin = 0;

    /**
     * Name of the last applied theme, compared so the same theme arriving again does no work.
     */
    @Nullable
    private String themeName;
    @Nullable
    private SelectionListener selectionListener;
    /**
     * The button currently marked selected, kept so the next click can clear it; null until the
     * first selection.
     */
    @Nullable
    private View selectedView;
    /**
     * Shared by all buttons. Clicks on a disabled switch are ignored, and so are views without an
     * Integer tag. Clicking the button that is already selected still notifies the listener with
     * the same position.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEnabled()) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int position = (int) tag;

                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    v.setSelected(true);
                    selectedView = v;

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(position);
                    }
                }
            }
        }
    };
    /**
     * When true, selectedColor is given to every button that setImageResources or setLabels
     * creates later.
     */
    private boolean hasSelectedColor = false;
    /**
     * Read from XML; decides whether new buttons get selected/unselected state backgrounds or no
     * background at all.
     */
    private boolean stateBackground = true;
    /**
     * True gives each new button a square of the segment_button_size dimension; false shares the
     * row width by weight.
     */
    private boolean fixedSize = true;
    private int selectedColor = -1;

    public SegmentedIconSwitch(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SegmentedIconSwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both XML flags default to true when absent, and stay true when the view is built from code,
     * since attrs is then null.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        margin = DeviceUtils.dpToPx(2, context);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.SegmentedIconSwitch);
            stateBackground = ta.getBoolean(StyleableRes.SegmentedIconSwitch_stateBackground, true);
            fixedSize = ta.getBoolean(StyleableRes.SegmentedIconSwitch_fixedSize, true);
            ta.recycle();
        }

        // No children exist yet, so this only records the current theme name; buttons added later
        // are themed as they are created.
        applyTheme(ThemeManager.getInstance().getTheme());
    }

    @Override
    public void applyTheme(@NonNull AppTheme theme) {
        if (theme.isSame(themeName)) {
            return;
        }
        themeName = theme.getName();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SegmentButton button = (SegmentButton) getChildAt(i);
            button.applyTheme(theme);
        }
    }

    /**
     * Reuses existing buttons, trims extras from the end and appends new ones, so kept buttons
     * keep their listener and selected state. Example with 2 buttons and 4 ids: nothing is
     * removed, buttons 0 and 1 get new images, button 1 becomes a middle segment, then button 2 is
     * added as a middle and button 3 as the end. With 5 buttons and 3 ids, index 3 is removed
     * twice and the kept button 2 becomes the end.
     */
    public void setImageResources(@NonNull int[] resIds) {
        int value = resIds.length;
        // An empty array removes every button.
        if (value == 0) {
            removeAllViews();
            return;
        }

        while (getChildCount() > value) {
            // Removing at index value repeatedly drops trailing buttons until exactly value
            // remain.
            removeViewAt(value);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SegmentButton child = (SegmentButton) getChildAt(i);
            child.setImageResource(resIds[i]);
            child.setTag(i);
            // The last reused button is the end segment only when nothing is appended after it.
            // Otherwise it becomes a middle segment, unless it is the first one.
            if (i == count - 1) {
                if (i == 0) {
                    // A lone kept button gets only the start rounding.
                    child.setCornerPosition(0);
                } else if (count == value) {
                    child.setCornerPosition(2);
                } else {
                    child.setCornerPosition(1);
                }
            }
        }

        if (value > count) {
            // New buttons have never been themed, so each gets the current global theme as it is
            // created.
            AppTheme appTheme = ThemeManager.getInstance().getTheme();

            final int delta = getResources().getDimensionPixelSize(DimenRes.segment_button_size);

            LayoutParams params;
            for (int i = count; i < value; i++) {
                SegmentButton button = new SegmentButton(getContext(), stateBackground);
                button.applyTheme(appTheme);
                if (hasSelectedColor) {
                    button.setTintColor(selectedColor);
                }

                // Index 0 is only reached here when no buttons were kept.
                if (i == 0) {
                    button.setCornerPosition(0);
                } else if (i == value - 1) {
                    button.setCornerPosition(2);
                } else {
                    button.setCornerPosition(1);
                }
                button.setOnClickListener(clickListener);

                params = generateDefaultLayoutParams();
                if (fixedSize) {
                    params.width = delta;
                    params.height = delta;
                } else {
                    button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    params.weight = 1;
                }

                // The first segment has no start margin, so gaps appear only between segments.
                if (i > 0) {
                    params.setMarginStart(margin);
                }

                // Setting the image after the tint lets setImageResource apply the colour filter
                // for the button's current state.
                button.setImageResource(resIds[i]);
                button.setTag(i);
                addView(button, params);
            }
        }
    }

    /**
     * Follows the same reuse, trimming and corner rules as setImageResources, but each button
     * shows an icon looked up by name. In flexible mode new buttons get zero width, full height
     * and weight 1, so they split the row equally.
     */
    public void setLabels(@NonNull String[] labels) {
        int value = labels.length;
        if (value == 0) {
            removeAllViews();
            return;
        }

        while (getChildCount() > value) {
            removeViewAt(value);
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            SegmentButton child = (SegmentButton) getChildAt(i);
            child.setIconName(labels[i]);
            child.setTag(i);
            if (i == count - 1) {
                if (i == 0) {
                    child.setCornerPosition(0);
                } else if (count == value) {
                    child.setCornerPosition(2);
                } else {
                    child.setCornerPosition(1);
                }
            }
        }

        if (value > count) {
            AppTheme appTheme = ThemeManager.getInstance().getTheme();

            final int delta = getResources().getDimensionPixelSize(DimenRes.segment_button_size);

            LayoutParams params;
            for (int i = count; i < value; i++) {
                SegmentButton button = new SegmentButton(getContext(), stateBackground);
                button.applyTheme(appTheme);
                if (hasSelectedColor) {
                    button.setTintColor(selectedColor);
                }

                if (i == 0) {
                    button.setCornerPosition(0);
                } else if (i == value - 1) {
                    button.setCornerPosition(2);
                } else {
                    button.setCornerPosition(1);
                }
                button.setOnClickListener(clickListener);

                params = generateDefaultLayoutParams();
                if (fixedSize) {
                    params.width = delta;
                    params.height = delta;
                } else {
                    button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    params.width = 0;
                    params.height = LayoutParams.MATCH_PARENT;
                    params.weight = 1;
                }

                if (i > 0) {
                    params.setMarginStart(margin);
                }

                button.setIconName(labels[i]);
                button.setTag(i);
                addView(button, params);
            }
        }
    }

    @Nullable
    public String getThemeName() {
        return themeName;
    }

    public void setOnSelectionChangedListener(@Nullable SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Stores the colour so buttons added later also receive it, then pushes it to every existing
     * button.
     */
    public void setSelectedColor(@ColorInt int selectedColor) {
        this.hasSelectedColor = true;
        this.selectedColor = selectedColor;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((SegmentButton) getChildAt(i)).setTintColor(this.selectedColor);
        }
    }

    /**
     * Marks the button whose tag equals selectedIndex as selected and every other one unselected.
     * Every child must carry an Integer tag, which both setters assign, or the unboxing cast
     * fails. With an index matching no tag, all buttons end up unselected. The listener is not
     * notified.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        SegmentButton button;
        int tag;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            button = (SegmentButton) getChildAt(i);
            tag = (int) button.getTag();
            if (tag == selectedIndex) {
                button.setSelected(true);
                selectedView = button;
            } else {
                button.setSelected(false);
            }
        }
    }

    /**
     * One segment: an image button whose background and image colour follow its selected state.
     * With state backgrounds, selection swaps between two GradientDrawables inside a
     * StateListDrawable; the image is recoloured with selectedTint or unselectedTint on every
     * selection change.
     */
    static final class SegmentButton extends AppCompatImageButton implements ThemeAware {

        /**
         * Both stay null when the button is built without state backgrounds; every method that
         * styles them checks for that.
         */
        private GradientDrawable selectedDrawable;
        private GradientDrawable unselectedDrawable;

        @Nullable
        private Icons.Icon icon;
        @Nullable
        private String iconName;

        private float cornerRadius;
        /**
         * Kept so applyTheme can rebuild the per-corner radii after cornerRadius changes.
         */
        private int cornerPosition = 1;
        private int selectedTint = -16711936;
        private int unselectedTint = -1;
        /**
         * Set by setTintColor so the custom colour is re-applied after a theme change, which
         * resets the selected fill and selectedTint.
         */
        private boolean tintOverridden = false;
        private int tintColor = -1;

        public SegmentButton(@NonNull Context context) {
            super(context);

            initBackground(true);
        }

        public SegmentButton(@NonNull Context context, boolean stateBased) {
            super(context);

            initBackground(stateBased);
        }

        private void initBackground(boolean stateBased) {
            setPaddingRelative(0, 0, 0, 0);

            if (stateBased) {
                StateListDrawable stateListDrawable = new StateListDrawable();

                selectedDrawable = new GradientDrawable();
                selectedDrawable.setShape(GradientDrawable.RECTANGLE);

                unselectedDrawable = new GradientDrawable();
                unselectedDrawable.setShape(GradientDrawable.RECTANGLE);

                stateListDrawable.addState(new int[]{ android.R.attr.state_selected }, selectedDrawable);
                // The wildcard entry goes last because a StateListDrawable uses the first matching
                // state; added first, it would match every state and hide the selected drawable.
                stateListDrawable.addState(StateSet.WILD_CARD, unselectedDrawable);
                setBackground(stateListDrawable);
            } else {
                setBackground(null);
            }
        }

        @Override
        public void applyTheme(@NonNull AppTheme theme) {
            // The iconName field holds the last applied theme's name and is compared here to skip
            // repeated theming; setIconName does not write this field.
            if (theme.isSame(iconName)) {
                return;
            }
            iconName = theme.getName();

            ButtonStyle.SelectableButtonStyleDetails selectableButtonStyle = theme.widgetSettings.button.selectableButton;

            final int strokeColor = theme.parseColor(selectableButtonStyle.getStrokeColor(), selectableButtonStyle.getStrokeAlpha());
            final int strokeWidth = DeviceUtils.dpToPx(selectableButtonStyle.getStrokeWidth(), getContext());
            this.cornerRadius = DeviceUtils.dpToPx(selectableButtonStyle.getCornerRadius(), getContext());

            if (selectedDrawable != null && unselectedDrawable != null) {
                selectedDrawable.setShape(GradientDrawable.RECTANGLE);
                selectedDrawable.setColor(theme.parseColor(selectableButtonStyle.getBackgroundColor()));

                unselectedDrawable.setShape(GradientDrawable.RECTANGLE);
                unselectedDrawable.setStroke(strokeWidth, strokeColor);
                // A value of -1 means no unselected fill is configured, so the background falls
                // back to 0, a fully transparent colour.
                unselectedDrawable.setColor(selectableButtonStyle.getUnselectedBackgroundColor() != -1 ?
                        theme.parseColor(selectableButtonStyle.getUnselectedBackgroundColor(), selectableButtonStyle.getUnselectedBackgroundAlpha()) :
                        0);
                // This uniform radius is replaced right after by setCornerPosition.
                unselectedDrawable.setCornerRadius(this.cornerRadius);
            }

            this.selectedTint = theme.parseColor(selectableButtonStyle.getSelectedTextStyle());
            this.unselectedTint = theme.parseColor(theme.getTextStyle(selectableButtonStyle.getNormalTextStyle()), 0.15F);
            // Refreshes the icon or colour filter with the new tints.
            setSelected(isSelected());

            // Must follow the cornerRadius update so the per-corner radii use the new theme's
            // radius.
            setCornerPosition(this.cornerPosition);

            // Re-applied last so the custom colour replaces the background colour and selectedTint
            // just taken from the theme.
            if (tintOverridden) {
                setTintColor(this.tintColor);
            }
        }

        /**
         * Builds a fresh drawable tinted for the current selection state; a null icon clears the
         * image.
         */
        public void setIcon(@Nullable Icons.Icon icon) {
            this.icon = icon;

            if (icon == null) {
                setImageDrawable(null);
            } else {
                setImageDrawable(Icons.createDrawable(getContext(), icon, isSelected() ? selectedTint : unselectedTint));
            }
        }

        public void setIconName(@Nullable String iconName) {
            if (iconName == null) {
                setIcon(null);
            } else {
                setIcon(Icons.Icon.fromName(iconName));
            }
        }

        // 0 rounds the start corners (first segment), 2 the end corners (last segment), anything else none.
        public void setCornerPosition(int cornerPosition) {
            this.cornerPosition = cornerPosition;

            if (unselectedDrawable == null || selectedDrawable == null) {
                return;
            }

            switch (cornerPosition) {
                case 0: {
                    // GradientDrawable reads the eight values as x/y radius pairs for top-left,
                    // top-right, bottom-right and bottom-left, so this rounds the two left-hand
                    // corners only.
                    unselectedDrawable.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });
                    selectedDrawable.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });
                    break;
                }
                case 2: {
                    // Rounds the top-right and bottom-right corners only.
                    unselectedDrawable.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
                    selectedDrawable.setCornerRadii(new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
                    break;
                }
                default: {
                    unselectedDrawable.setCornerRadius(0);
                    selectedDrawable.setCornerRadius(0);

                    break;
                }
            }
        }

        /**
         * With state backgrounds the colour fills the selected background: as a palette gradient
         * when Color.isGradient says so, otherwise as a two-stop gradient of one colour. In that
         * case the image tint is left alone. Without state backgrounds the colour becomes
         * selectedTint instead.
         */
        public void setTintColor(@ColorInt int tintColor) {
            tintOverridden = true;
            this.tintColor = tintColor;

            if (selectedDrawable != null) {
                if (Color.isGradient(tintColor)) {
                    int[] gradientColors = Color.getGradient(tintColor, ThemeManager.getInstance().getTheme().getPalette());
                    selectedDrawable.setColors(gradientColors);
                } else {
                    selectedDrawable.setColors(new int[] {tintColor, tintColor});
                }
            } else {
                selectedTint = tintColor;
                if (icon == null) {
                    // Plain images are recoloured through the colour filter, and an unselected
                    // button keeps unselectedTint.
                    setColorFilter(!isSelected() ? unselectedTint : tintColor, PorterDuff.Mode.SRC_ATOP);
                } else {
                    // Named icons are rebuilt so the drawable picks up the new selectedTint.
                    setIcon(icon);
                }
            }
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // Clearing icon makes later selection changes recolour this image through the colour
            // filter instead of swapping in a named icon.
            this.icon = null;
            setColorFilter(isSelected() ? selectedTint : unselectedTint, PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
            this.icon = null;
            setColorFilter(isSelected() ? selectedTint : unselectedTint, PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            super.setOnClickListener(l);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);

            if (icon != null) {
                setIcon(icon);
            } else {
                setColorFilter(selected ? selectedTint : unselectedTint, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Receives the tag index of a segment after a click selects it.
     */
    public interface SelectionListener {
        void onSelectionChanged(int position);
    }
}
