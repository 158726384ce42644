/*
 * Tab holds one tab's id and label and can be written to an Android Parcel. Static helpers work on
 * whole tab arrays: they detect compatibility mode, where every id equals Tabs.DEFAULT_TAB_ID;
 * compare arrays by id; look up a position by id; and deep-copy arrays through the copy
 * constructor. writeToParcel and the Parcel constructor must use the same field order, id then
 * label.
 */
package cc.zenbefen.model.core.widget.interfaces.tabs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class Tab implements Parcelable {
    int id;
    String label;

    public Tab(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public Tab(Tab tab) {
        this.id = tab.id;
        this.label = tab.label;
    }

    public Tab() {
    }

    /**
     * Reads fields in the order writeToParcel writes them, so the two must be changed together.
     */
    private Tab(Parcel in) {
        id = in.readInt();
        label = in.readString();
    }


    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "Tab{" +
                "id=" + id +
                ", label='" + label + '\'' +
                '}';
    }

    /**
     * Returns true when every tab has DEFAULT_TAB_ID, and also for an empty array, because the
     * loop finds nothing to reject. A null array returns false.
     */
    public static boolean isCompatibilityMode(Tab[] tabs) {
        if (tabs == null) {
            return false;
        }
        for (Tab tab : tabs) {
            if (tab.getId() != Tabs.DEFAULT_TAB_ID) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only ids, position by position, and ignores labels. For example, ids [1,2] against
     * [2,1] count as changed, while a relabelled tab with the same id does not. Exactly one null
     * array also counts as changed.
     */
    public static boolean isChanged(Tab[] oldTabs, Tab[] newTabs) {
        if (oldTabs == null && newTabs == null) {
            return false;
        } else if (oldTabs != null && newTabs != null) {
            if (oldTabs.length != newTabs.length) {
                return true;
            } else {
                for (int i = 0; i < oldTabs.length; i++) {
                    if (oldTabs[i].id != newTabs[i].id) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns the position of the first tab with the given id, or -1 if there is none, for example
     * id 7 in [3,7] gives 1. The array itself must not be null.
     */
    public static int indexOf(Tab[] tabs, int tabId) {
        int index = 0;
        for (Tab tab : tabs) {
            if (tab.getId() == tabId) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Unlike isChanged, equality also compares the label, so two tabs with the same id but
     * different labels are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tab tab = (Tab) o;
        return id == tab.id &&
                Objects.equals(label, tab.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, label);
    }

    /**
     * Builds a new array whose elements are fresh Tab objects. This lets callers change ids on the
     * copy without touching the source. A null input gives null.
     */
    public static Tab[] clone(Tab[] tabs) {
        if (tabs == null) {
            return null;
        }
        Tab[] newTabs = new Tab[tabs.length];
        int i = 0;
        for (Tab tab : tabs) {
            newTabs[i] = new Tab(tab);
            i++;
        }
        return newTabs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
    }

    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
