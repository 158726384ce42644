/*
 * Tabs is a tab-switcher widget that holds a Tab array, the current selection, legacy colors and
 * interaction analytics. The selection normally stores a tab id. In compatibility mode, where
 * every tab id is DEFAULT_TAB_ID, it stores a position instead. A selection of -1 means unset:
 * getSelection later fills it with the first tab, and setTabs clears it when the selected tab is
 * no longer present. The selection is not written to the Parcel, so it is unset again after a
 * round trip.
 */
package cc.zenbefen.model.core.widget.interfaces.tabs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorWidget;
import cc.zenbefen.model.core.widget.HeaderWidget;
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;

import java.util.Arrays;
import java.util.Objects;


public class Tabs extends Widget implements ColorWidget, InteractionAnalyticsWidget, HeaderWidget {

    public static final int DEFAULT_TAB_ID = 0;
    /**
     * setTabs ignores arrays shorter than this, and init creates exactly this many tabs.
     */
    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 20;
    /**
     * The unset value for selection. Code elsewhere compares selection with the literal -1, so
     * this constant must stay -1.
     */
    public static final int NOT_TABS_ID = -1;

    private Tab[] tabs;

    @Deprecated
    private Color activeTxtColor = new Color();

    @Deprecated
    private Color underlineColor = new Color();

    @Deprecated
    private Color textColor = new Color();

    @Deprecated
    private Color color = new Color();

    private WidgetAnalytics.InteractionAnalytics analytics;

    /**
     * This is a tab id, or a position in compatibility mode. Being transient, it is skipped by
     * Java serialization and, by default, by Gson.
     */
    private transient int selection = NOT_TABS_ID;

    public Tabs() {
        super(WidgetType.TABS);
    }

    /**
     * Reads in the exact order writeToParcel writes: superclass data, analytics, tabs, then the
     * four colors.
     */
    private Tabs(Parcel in) {
        super(in);
        this.analytics = in.readParcelable(WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
        this.tabs = in.createTypedArray(Tab.CREATOR);
        this.activeTxtColor = in.readParcelable(Color.class.getClassLoader());
        this.underlineColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.color = in.readParcelable(Color.class.getClassLoader());
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics) {
        this.analytics = analytics;
    }

    public int getActiveTextColor() {
        return activeTxtColor.getInt();
    }

    public int getUnderlineColor() {
        return underlineColor.getInt();
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    public String[] getTabsLabels() {
        final String[] labels = new String[tabs.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = tabs[i].label;
        }
        return labels;
    }

    /**
     * A null array or one with fewer than MIN_COUNT tabs reports 1. For example, 3 tabs give 3 and
     * 1 tab gives 1.
     */
    public int getTabsCount() {
        if (tabs != null && tabs.length >= MIN_COUNT) {
            return tabs.length;
        }
        // return 1 as this is the default amount of tabs in case tabs array is null or too short
        return 1;
    }

    /**
     * In compatibility mode selection is already a position, and unset (-1) maps to 0. Otherwise
     * it finds the position of the tab whose id equals selection, for example ids [3,5,7] with
     * selection 5 give 1. An id that is not found also gives 0.
     */
    public int getSelectionIndex() {
        if (isCompatibilityMode()) {
            return selection == -1 ? 0 : selection;
        }

        int index = 0;
        for (Tab tab : tabs) {
            if (tab.id == selection) {
                return index;
            }
            index++;
        }

        return 0;
    }

    /**
     * Fills an unset selection on first read: 0 in compatibility mode, otherwise the first tab's
     * id, for example 3 for ids [3,5].
     */
    public int getSelection() {
        if (selection == -1) {
            if (isCompatibilityMode()) {
                selection = 0;
            } else {
                selection = tabs[0].getId();
            }
        }
        return selection;
    }

    public Tab[] getTabs() {
        return tabs;
    }

    /**
     * Arrays with fewer than MIN_COUNT tabs are ignored and the old array is kept. The array is
     * stored as given, not copied. A selection missing from the new tabs is reset to -1, so the
     * next getSelection picks the first tab.
     */
    public void setTabs(Tab[] tabs) {
        if (tabs.length < MIN_COUNT) {
            return;
        }
        this.tabs = tabs;
        if (selection != -1) {
            if (!contains(selection)) {
                selection = -1;
            }
        }
    }

    /**
     * The value is not checked against the current tabs.
     */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public boolean isCompatibilityMode() {
        return Tab.isCompatibilityMode(tabs);
    }

    /**
     * Unlike getSelection, this overwrites any existing selection.
     */
    public int initAndSetFirstAsSelected() {
        if (isCompatibilityMode()) {
            selection = 0;
        } else {
            selection = tabs[0].getId();
        }
        return selection;
    }

    /**
     * The selection must be turned into a position before the ids are zeroed, because
     * getSelectionIndex needs the real ids to find it. Ids are changed on the Tab objects in
     * place, so any other holder of this array sees them change.
     */
    public void switchToCompatibilityMode() {
        if (selection != -1) {
            selection = getSelectionIndex();
        }
        for (Tab tab : tabs) {
            tab.id = DEFAULT_TAB_ID;
        }
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Tabs) {
            Tabs that = (Tabs) widget;
            this.activeTxtColor.set(that.activeTxtColor);
            this.underlineColor.set(that.underlineColor);
            this.textColor.set(that.textColor);
            this.color.set(that.color);
            this.tabs = Arrays.stream(that.tabs).map(Tab::new).toArray(Tab[]::new);
            if (that.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.InteractionAnalytics(
                        that.analytics.getEnabled(), that.analytics.getTitle());
            }
        }
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof Tabs) {
            Tabs that = (Tabs) widget;
            this.selection = that.selection;
        }
    }

    @Override
    public boolean isNoValue() {
        return false;
    }

    @Override
    public void setColor(int colorValue) {
        color.set(colorValue);
    }

    public void setUnderlineColor(int colorValue) {
        underlineColor.set(colorValue);
    }

    public void setActiveTextColor(int colorValue) {
        activeTxtColor.set(colorValue);
    }

    public void setTextColor(int colorValue) {
        textColor.set(colorValue);
    }

    /**
     * Returns one more than the largest id, and the maximum starts at 0, so the result is at least
     * 1. For example, ids [0,1] give 2 and ids [4,2] give 5.
     */
    public int nextTabId() {
        int maxId = 0;
        for (Tab tab : tabs) {
            maxId = Math.max(tab.getId(), maxId);
        }
        return ++maxId;
    }

    /**
     * The selection is not part of equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Tabs tabs1 = (Tabs) o;
        return Arrays.equals(tabs, tabs1.tabs)
                && Objects.equals(analytics, tabs1.analytics)
                && Objects.equals(activeTxtColor, tabs1.activeTxtColor)
                && Objects.equals(underlineColor, tabs1.underlineColor)
                && Objects.equals(textColor, tabs1.textColor)
                && Objects.equals(color, tabs1.color);
    }

    /**
     * Creates two tabs with ids 0 and 1 and null labels. Because the ids differ, a new widget is
     * not in compatibility mode.
     */
    @Override
    public void init() {
        super.init();
        setTabId(NOT_TABS_ID);
        tabs = new Tab[MIN_COUNT];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new Tab();
            tabs[i].id = i;
        }
    }

    /**
     * In compatibility mode the argument is treated as a position, for example with 3 tabs, 2 is
     * contained and 3 is not. Otherwise it must match some tab's id.
     */
    public boolean contains(int tabId) {
        if (isCompatibilityMode()) {
            return tabId >= 0 && tabId < tabs.length;
        }
        for (Tab tab : this.tabs) {
            if (tab.id == tabId) {
                return true;
            }
        }
        return false;
    }

    /**
     * In compatibility mode only the lengths are compared. Otherwise every id in newTabs must
     * exist here, and extra tabs here are not checked.
     */
    public boolean containsAll(Tab[] newTabs) {
        if (isCompatibilityMode()) {
            return newTabs.length == tabs.length;
        }
        for (Tab newTab : newTabs) {
            if (!contains(newTab.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The default state is exactly MIN_COUNT tabs with null or empty labels, which is what init
     * creates. Any label or a different tab count counts as changed.
     */
    @Override
    public boolean isChanged() {
        String[] labels = getTabsLabels();
        if (labels == null
                || labels.length != MIN_COUNT
                || !TextUtils.isEmpty(labels[0])
                || !TextUtils.isEmpty(labels[1])) {
            return true;
        }
        return super.isChanged();
    }

    /**
     * The write order must match the Parcel constructor. The selection is deliberately left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(analytics, flags);
        dest.writeTypedArray(tabs, flags);
        dest.writeParcelable(activeTxtColor, flags);
        dest.writeParcelable(underlineColor, flags);
        dest.writeParcelable(textColor, flags);
        dest.writeParcelable(color, flags);
    }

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
}
