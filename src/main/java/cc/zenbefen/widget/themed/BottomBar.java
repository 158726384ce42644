/*
 * A horizontal bar of equally weighted items in which a tap selects one item and reports its id to
 * a listener. Every add method ends in addItemWithIconNameAt or addIconItemAt, which build a
 * BottomBarItem wired to one shared click listener and recompute the weight sum. The click
 * listener and setSelection both keep selectedIndex, the child index of the selected item, so the
 * previous item can be deselected. Background color and elevation come from the theme's bottom bar
 * style, applied at construction and on each later theme change.
 */
package cc.zenbefen.widget.themed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.zenbefen.android.utils.icons.model.IconImage;

import cc.zenbefen.themes.AppTheme;
import cc.zenbefen.themes.styles.ShadowStyle;
import theming.ThemeAware;
import theming.ThemeManager;

/**
 * Bottom navigation bar.
 */
public class BottomBar extends LinearLayout implements ThemeAware {

    public interface OnItemSelectedListener {
        void onItemSelected(int itemId);
    }

    /**
     * Child index of the selected item, 0 before any selection. The click listener bounds-checks
     * it because items can be added or removed.
     */
    private int selectedIndex = 0;
    private String themeName;

    private OnItemSelectedListener selectionListener;
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
                getChildAt(selectedIndex).setSelected(false);
            }
            // Reports the view id, which is the menu item id given when the item was added, not
            // its index.
            selectedIndex = indexOfChild(v);
            v.setSelected(true);

            if (selectionListener != null) {
                selectionListener.onItemSelected(v.getId());
            }
        }
    };

    public BottomBar(Context context) {
        super(context);
        initBar();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBar();
    }

    private void initBar() {
        setOrientation(HORIZONTAL);
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        // Applies the current theme straight away so the bar is colored before any theme event
        // arrives.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public void addItemWithLabelRes(int menuItemId, int iconNameResId, int textResId) {
        addItemWithIconName(menuItemId, iconNameResId, getResources().getString(textResId));
    }

    public void addItemWithLabelResAt(int menuItemId, int iconNameResId, int textResId, int position) {
        addItemWithIconNameAt(menuItemId, iconNameResId, getResources().getString(textResId), position);
    }

    public void addItemWithIconName(int menuItemId, int iconNameResId, String text) {
        // Position -1 appends the item at the end, as ViewGroup.addView does for a negative index.
        addItemWithIconNameAt(menuItemId, iconNameResId, text, -1);
    }

    public void addItemWithIconNameAt(int menuItemId, int iconNameResId, String text, int position) {
        BottomBarItem barItem = new BottomBarItem(getContext(), true);
        barItem.setId(menuItemId);
        barItem.setText(iconNameResId);
        barItem.setIcon(text);
        barItem.setOnClickListener(clickListener);

        barItem.setClickable(true);
        barItem.setFocusable(true);
        barItem.setSelected(false);
        // The tag holds the child count from before this add, which equals the item's index only
        // when appending.
        barItem.setTag(getChildCount());

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        addView(barItem, position, layoutParams);
        // Each item has weight 1 and the sum equals the child count, so items share the width
        // equally; with four items each gets a quarter.
        setWeightSum(getChildCount());
        requestLayout();
    }

    public void addIconItemWithLabelRes(int menuItemId, int iconNameResId, int textResId) {
        addIconItemByName(menuItemId, iconNameResId, getResources().getString(textResId));
    }

    public void addIconItemWithLabelResAt(int menuItemId, int iconNameResId, int textResId, int position) {
        addIconItemByNameAt(menuItemId, iconNameResId, getResources().getString(textResId), position);
    }

    public void addIconItem(int menuItemId, int iconNameResId, IconImage icon) {
        addIconItemAt(menuItemId, iconNameResId, icon, -1);
    }

    public void addIconItemAt(int menuItemId, int iconNameResId, IconImage icon, int position) {
        BottomBarItem barItem = new BottomBarItem(getContext());
        barItem.setId(menuItemId);
        barItem.setText(iconNameResId);
        barItem.setIcon(icon);
        barItem.setOnClickListener(clickListener);

        barItem.setClickable(true);
        barItem.setFocusable(true);
        barItem.setSelected(false);
        barItem.setTag(getChildCount());

        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;

        addView(barItem, position, layoutParams);
        setWeightSum(getChildCount());
        requestLayout();
    }

    public void addIconItemByName(int menuItemId, int iconNameResId, String iconName) {
        addIconItemAt(menuItemId, iconNameResId, IconImage.fromString(iconName), -1);
    }

    public void addIconItemByNameAt(int menuItemId, int iconNameResId, String iconName, int position) {
        addIconItemAt(menuItemId, iconNameResId, IconImage.fromString(iconName), position);
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean hasItem(int menuItemId) {
        return findViewById(menuItemId) != null;
    }

    @Override
    public void onThemeChanged(AppTheme appTheme) {
        // A theme with the same name is skipped, and the name is stored before styling.
        if (appTheme.isSame(themeName)) {
            return;
        }
        themeName = appTheme.getName();

        BottomBar.this.setBackgroundColor(appTheme.parseColor(appTheme.bottomBar.getBackgroundColor()));
        ShadowStyle shadowStyle = appTheme.getShadowStyle(appTheme.bottomBar.getShadow());
        // With no shadow style, the previous elevation is kept.
        if (shadowStyle != null) {
            setElevation(shadowStyle.getElevation(getContext()));
        }
    }

    public void removeItem(int menuItemId) {
        View viewById = findViewById(menuItemId);
        if (viewById != null) {
            // During a layout pass, removeViewInLayout removes the view without requesting another
            // layout.
            if (isInLayout()) {
                removeViewInLayout(viewById);
            } else {
                removeView(viewById);
            }
            // The remaining items widen to fill the bar.
            setWeightSum(getChildCount());
        }
    }

    public void setBadgeVisible(int menuItemId, boolean visible) {
        View viewById = findViewById(menuItemId);
        // Views with that id that are not a BottomBarItem are ignored.
        if (viewById instanceof BottomBarItem) {
            BottomBarItem barItem = (BottomBarItem) viewById;
            barItem.setBadgeVisibility(visible);
        }
    }

    public void setOnBottomBarItemSelectionListener(OnItemSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void setSelection(int menuItemId) {
        // Exactly the children with a matching id are selected and all others are cleared, and the
        // listener is not called. An unknown id deselects everything and leaves selectedIndex
        // unchanged; because the scan runs backwards, duplicate ids leave it at the lowest
        // matching index.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);
            boolean selected = view.getId() == menuItemId;
            view.setSelected(selected);
            if (selected) {
                selectedIndex = i;
            }
        }
    }

}
