/*
 * Models a tab-bar widget that holds an array of Tab entries plus a set of legacy color fields,
 * and can be parcelled, copied and compared. A tab is found by its id, or by its position in the
 * array when every id equals DEFAULT_TAB_ID, which is compatibility mode. contains, containsAll,
 * getSelection, getSelectionIndex and getAndSetFirstAsSelected all branch on isCompatibilityMode.
 * The transient selection holds a tab id, or a position in compatibility mode, with NOT_TABS_ID
 * meaning unset. getSelection fills it lazily and setTabs resets it when it no longer matches.
 * Most methods use tabs without a null check, so init, setTabs, copy or the parcel constructor
 * must fill it first.
 */
package com.zenbefen.android.model.widget.interfaces.tabs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.Objects;

public class Tabs extends Widget implements ColorWidget {

    /**
     * Sentinel for "no selection yet" in selection; init also passes it to the inherited setTabId.
     */
    public static final int NOT_TABS_ID = -1;
    public static final int DEFAULT_TAB_ID = 0;

    /**
     * Smallest tab count: init creates exactly this many, setTabs(Tab[]) ignores shorter arrays,
     * and getTabsCount reports anything below it as 1.
     */
    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 10;

    public static final Parcelable.Creator<Tabs> CREATOR = new Parcelable.Creator<Tabs>() {
        @Override
        public Tabs createFromParcel(Parcel in) {
            return new Tabs(in);
        }

        @Override
        public Tabs[] newArray(int size) {
            return new Tabs[size];
        }
    };

    /**
     * Stays null until init, setTabs, copy or the parcel constructor assigns it.
     */
    private Tab[] tabs;
    /**
     * The deprecated color fields are still parcelled, copied and compared in equals, so their
     * order in the parcel must be kept.
     */
    @Deprecated
    private Color activeTxtColor = new Color();
    @Deprecated
    private Color underlineColor = new Color();
    @Deprecated
    private Color textColor = new Color();
    @Deprecated
    private Color color = new Color();
    @Deprecated
    private boolean isDefaultColor = true;

    /**
     * Tab id in normal mode, array position in compatibility mode. It is not written to the
     * parcel, and copy leaves it alone; only copyValue carries it over.
     */
    private transient int selection = NOT_TABS_ID;

    public Tabs() {
        super(WidgetType.TABS);
    }

    /**
     * The read order must mirror writeToParcel: superclass data, tabs, then active text,
     * underline, text and background colors, then the isDefaultColor byte.
     */
    protected Tabs(Parcel in) {
        super(in);
        tabs = in.createTypedArray(Tab.CREATOR);
        activeTxtColor = in.readParcelable(Color.class.getClassLoader());
        underlineColor = in.readParcelable(Color.class.getClassLoader());
        textColor = in.readParcelable(Color.class.getClassLoader());
        color = in.readParcelable(Color.class.getClassLoader());
        isDefaultColor = in.readByte() != 0;
    }

    /**
     * Tells is Tabs contains Tab with id.
     * Takes compatibility mode into account.
     *
     * @param id the Tab ID
     * @return true if contains
     */
    public boolean contains(int id) {
        if (isCompatibilityMode()) {
            // In compatibility mode the id is read as an index, so with 3 tabs ids 0 to 2 are
            // contained and -1 or 3 are not.
            return !(id < 0 || id >= tabs.length);
        } else {
            for (Tab tab : tabs) {
                if (tab.id == id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Checks if older Tab's list contains newer list of Tabs.
     * Takes compatibility mode into account.
     *
     * @param newers the newer list of Tabs
     * @return true if contains all specified Tabs
     */
    public boolean containsAll(Tab[] newers) {
        if (isCompatibilityMode()) {
            // Compatibility mode compares only counts, so 3 existing tabs against 3 new ones gives
            // true whatever their ids or labels.
            return newers.length == tabs.length;
        } else {
            // Each new id goes through contains. An empty newers array gives true.
            for (Tab tab : newers) {
                if (!contains(tab.id)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void copy(Widget newDashboardWidget) {
        super.copy(newDashboardWidget);
        if (newDashboardWidget instanceof Tabs) {
            Tabs newTabs = (Tabs) newDashboardWidget;

            // Values are copied into this widget's own Color instances through set rather than by
            // taking the other widget's references.
            activeTxtColor.set(newTabs.activeTxtColor);
            underlineColor.set(newTabs.underlineColor);
            textColor.set(newTabs.textColor);
            color.set(newTabs.color);
            isDefaultColor = newTabs.isDefaultColor;

            // Each Tab is rebuilt through the Tab copy constructor, so the two widgets never share
            // Tab objects.
            tabs = new Tab[newTabs.tabs.length];
            int i = 0;
            for (Tab tab : newTabs.tabs) {
                tabs[i] = new Tab(tab);
                i++;
            }
        }
    }

    @Override
    public void copyValue(Widget dynamicDashboardWidget) {
        // Carries only the runtime selection, which copy deliberately leaves untouched.
        super.copyValue(dynamicDashboardWidget);
        if (dynamicDashboardWidget instanceof Tabs) {
            Tabs dynamicTabs = (Tabs) dynamicDashboardWidget;
            this.selection = dynamicTabs.selection;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Tabs tabs1 = (Tabs) o;
        // selection and isDefaultColor are not compared, so two widgets that differ only in those
        // fields are equal.
        return Arrays.equals(tabs, tabs1.tabs)
                && Objects.equals(activeTxtColor, tabs1.activeTxtColor)
                && Objects.equals(underlineColor, tabs1.underlineColor)
                && Objects.equals(textColor, tabs1.textColor)
                && Objects.equals(color, tabs1.color);
    }

    public int getActiveTextColor() {
        return activeTxtColor.getInt();
    }

    /**
     * Sets as currently selected first Tab in the Tabs.
     *
     * @return Tab ID
     */
    public int getAndSetFirstAsSelected() {
        // Always overwrites selection, unlike getSelection. An empty array counts as compatibility
        // mode, so tabs[0] is read only when at least one tab has a nonzero id.
        if (isCompatibilityMode()) {
            selection = 0;
        } else {
            selection = tabs[0].getId();
        }
        return selection;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    /**
     * Returns current selection's Tab ID.
     * In case selection was not set yet, but is not in compatibility mode the default selection
     * will be the very first Tab.
     * In compatibility mode selection will be Tab position.
     *
     * @return the Tab ID or position in compatibility mode
     */
    public int getSelection() {
        // Lazy default: the first call stores position 0 or the first tab's id. For example, ids
        // {3, 5} give 3.
        if (selection == NOT_TABS_ID) {
            if (isCompatibilityMode()) {
                selection = 0;
            } else {
                selection = tabs[0].getId();
            }
        }
        return selection;
    }

    /**
     * Returns current selection Tab's index in the Tabs.
     * Takes compatibility mode into account.
     *
     * @return the index or 0 when not found
     */
    public int getSelectionIndex() {
        if (isCompatibilityMode()) {
            // Here the selection is the index itself, and it is returned without any range check.
            return selection == NOT_TABS_ID ? 0 : selection;
        } else {
            // Linear scan for the stored id. A stale or unset id falls through to 0, which looks
            // the same as the first tab being selected.
            int index = 0;
            for (Tab tab : tabs) {
                if (tab.id == selection) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    public Tab[] getTabs() {
        return tabs;
    }

    public int getTabsCount() {
        // A null array, or one with fewer than MIN_COUNT entries, is reported as one tab. For
        // example, 0 or 1 tabs give 1 and 4 tabs give 4.
        return tabs == null || tabs.length < MIN_COUNT ? 1 : tabs.length;
    }

    /**
     * Returns array of current Tabs labels.
     *
     * @return an array of labels
     */
    public String[] getTabsLabels() {
        // Labels come out in array order, and a tab with a null label gives a null entry.
        String[] tabsLabels = new String[tabs.length];

        int i = 0;
        for (Tab tab : tabs) {
            tabsLabels[i] = tab.label;
            i++;
        }

        return tabsLabels;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    public int getUnderlineColor() {
        return underlineColor.getInt();
    }

    @Override
    public void init() {
        super.init();

        // Ids 0 and 1 are assigned here, so a freshly initialised widget is not in compatibility
        // mode because its second id is nonzero.
        int id = 0;

        this.setTabId(NOT_TABS_ID);

        this.tabs = new Tab[MIN_COUNT];
        for (int i = 0; i < MIN_COUNT; i++) {
            tabs[i] = new Tab();
            tabs[i].id = id;
            id++;
        }

    }

    @Override
    public void initTheme(AppTheme theme) {
        // The background comes from the theme's header color. Text, active text and underline all
        // share one contrast color: dark on light themes, light on dark ones.
        setColor(theme.parseColor(theme.header.getBackgroundColor()));

        int textColor1;
        if (theme.isLight()) {
            textColor1 = theme.getDarkColor();
        } else {
            textColor1 = theme.getLightColor();
        }

        textColor.set(textColor1);
        activeTxtColor.set(textColor1);
        underlineColor.set(textColor1);
    }

    @Override
    public boolean isChanged() {
        String[] tabsLabels = getTabsLabels();
        // Only the initial shape, exactly two tabs with empty labels, defers to the superclass.
        // Any other count or any non-empty label counts as changed.
        if (tabsLabels != null && tabsLabels.length == 2 && TextUtils.isEmpty(tabsLabels[0]) && TextUtils.isEmpty(tabsLabels[1])) {
            return super.isChanged();
        }
        return true;
    }

    /**
     * @return true in case every Tab ID is 0
     */
    public boolean isCompatibilityMode() {
        // Any nonzero id ends compatibility mode. For example, {0, 0} gives true, {0, 1} gives
        // false, and an empty array gives true.
        for (Tab tab : tabs) {
            if (tab.id != DEFAULT_TAB_ID) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public int nextTabId() {
        // The result starts from 0 and is at least 1, one above the largest id. For example, ids
        // {0, 4, 2} give 5 and all-zero ids give 1.
        int maxId = 0;
        for (Tab tab : tabs) {
            maxId = Math.max(tab.getId(), maxId);
        }
        return ++maxId;
    }

    public void setActiveTextColor(int newValue) {
        activeTxtColor.set(newValue);
    }

    @Override
    public void setColor(int newValue) {
        color.set(newValue);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    /**
     * Sets current selection Tab's ID.
     *
     * @param selection the Tab's ID
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    /**
     * Sets new Labels to the Tabs.
     *
     * @param labels the new Tabs labels
     */
    public void setTabs(String[] labels) {
        // New Tab objects get only labels; ids are not assigned, unlike init. No MIN_COUNT check
        // is made here.
        int labelsCount = labels.length;
        this.tabs = new Tab[labelsCount];

        for (int i = 0; i < labels.length; i++) {
            this.tabs[i] = new Tab();
            this.tabs[i].label = labels[i];
        }

        // selection is treated as a position here. For example, selection 3 with 3 labels is
        // cleared back to NOT_TABS_ID.
        if (selection >= labelsCount) {
            selection = NOT_TABS_ID;
        }
    }

    /**
     * Sets new Tabs.
     *
     * @param newTabs new Tabs
     */
    public void setTabs(Tab[] newTabs) {
        // Arrays shorter than MIN_COUNT are silently ignored. Otherwise the array is stored by
        // reference, not copied.
        if (newTabs.length < MIN_COUNT) {
            return;
        }

        this.tabs = newTabs;
        // A selection that no longer exists, by id or by index in compatibility mode, is cleared
        // so getSelection picks a new default.
        if (this.selection != NOT_TABS_ID && !contains(this.selection)) {
            this.selection = NOT_TABS_ID;
        }
    }

    public void setTextColor(int newValue) {
        textColor.set(newValue);
    }

    public void setUnderlineColor(int newValue) {
        underlineColor.set(newValue);
    }

    /**
     * Switches Tabs into compatibility mode, so Tabs IDs will be set with value 0;
     */
    public void switchToCompatibilityMode() {
        // Changes the Tab objects in place. selection is not adjusted, so an id stored before this
        // call is afterwards read as a position.
        for (Tab tab : tabs) {
            tab.id = DEFAULT_TAB_ID;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor exactly.
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(tabs, flags);
        dest.writeParcelable(activeTxtColor, flags);
        dest.writeParcelable(underlineColor, flags);
        dest.writeParcelable(textColor, flags);
        dest.writeParcelable(color, flags);
        dest.writeByte((byte) (isDefaultColor ? 1 : 0));
    }
}
