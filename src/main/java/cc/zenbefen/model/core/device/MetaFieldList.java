/*
 * Maps field ids to MetaField objects in an Android SparseArray. SparseArray keeps its keys
 * sorted, so every index-based loop here walks fields by ascending id. A list starts empty, from
 * another list or java List with each field cloned, or from a Parcel. writeToParcel stores a count
 * and then each field, and the Parcel constructor reads them back and keys them by id. A later
 * entry with a repeated id replaces the earlier one.
 */
package cc.zenbefen.model.core.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class MetaFieldList extends SparseArray<MetaField> implements Parcelable {

    public MetaFieldList() {
    }

    public MetaFieldList(MetaFieldList metaFieldList) {
        copy(metaFieldList);
    }

    /**
     * Each field is cloned, so later changes to the source's fields do not show here. An
     * Unknown-typed field is stored as null.
     */
    public MetaFieldList(List<MetaField> metaFieldList) {
        for (MetaField sm : metaFieldList) {
            put(sm.getId(), MetaField.clone(sm));
        }
    }

    /**
     * Fields with a null type are skipped silently; an existing entry with the same id is
     * replaced.
     */
    public void add(MetaField field) {
        if (field.getType() == null) {
            return;
        }
        put(field.getId(), field);
    }

    public void copy(MetaFieldList copy) {
        copy(copy, false);
    }

    public void copy(MetaFieldList copy, boolean excludeRecentUsed) {
        // Clearing first leaves only the source's entries. The source must be a different list, or
        // this list ends up empty.
        clear();
        for (int i = 0; i < copy.size(); i++) {
            MetaField metaField = copy.valueAt(i);
            if (excludeRecentUsed && metaField.isExcludedFromRecentUsed()) {
                continue;
            }
            put(copy.keyAt(i), MetaField.clone(metaField));
        }
    }

    /**
     * Updates this list's own fields in place from a source and returns the ones it updated, in
     * the source's id order; source ids missing here are skipped. Example: this list holds ids 1
     * and 2 and the source holds 2 and 3, so only field 2 gets copy() and the result has one
     * element. With no match the result is the shared EMPTY.
     */
    public MetaField[] copyValues(MetaFieldList copy) {
        MetaField[] outputFields = MetaField.EMPTY;
        MetaField original;
        for (int i = 0; i < copy.size(); i++) {
            original = get(copy.keyAt(i));
            if (original != null) {
                original.copy(copy.valueAt(i));
                outputFields = ArrayUtils.add(outputFields, original);
            }
        }
        return outputFields;
    }

    public MetaField[] toArray() {
        MetaField[] outputFields = new MetaField[size()];
        for (int i = 0; i < size(); i++) {
            outputFields[i] = valueAt(i);
        }
        return outputFields;
    }

    public MetaField[] findAll(MetaFieldType type) {
        // Returns null, not an empty array, when no field has the given type.
        MetaField[] outputFields = null;
        for (int i = 0; i < size(); i++) {
            MetaField metaField = valueAt(i);
            if (metaField.getType() == type) {
                if (outputFields == null) {
                    outputFields = new MetaField[]{metaField};
                } else {
                    outputFields = ArrayUtils.add(outputFields, metaField);
                }
            }
        }
        return outputFields;
    }

    /**
     * Returns the match with the lowest id. The cast is unchecked, so a wrong T fails with
     * ClassCastException at the caller.
     */
    public <T extends MetaField> T findAny(MetaFieldType type) {
        for (int i = 0; i < size(); i++) {
            MetaField metaField = valueAt(i);
            if (metaField.getType() == type) {
                return (T) metaField;
            }
        }
        return null;
    }

    /**
     * True when some enabled field marked for provisioning exists, not counting the DeviceName,
     * DeviceOwner and HotspotName types.
     */
    public boolean hasEnabledForDeviceSetup() {
        for (int i = 0; i < size(); i++) {
            MetaField metaField = valueAt(i);
            if (metaField.getType() == MetaFieldType.DeviceName
                    || metaField.getType() == MetaFieldType.DeviceOwner
                    || metaField.getType() == MetaFieldType.HotspotName
                    || metaField.isDisabled()) {
                continue;
            }
            if (metaField.isIncludeInProvision()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size());
        for (int i = 0; i < this.size(); i++) {
            MetaField metaField = this.valueAt(i);
            dest.writeParcelable(metaField, flags);
        }
    }

    protected MetaFieldList(Parcel in) {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            MetaField metaField = in.readParcelable(MetaField.class.getClassLoader());
            put(metaField.getId(), metaField);
        }
    }

    public static final Parcelable.Creator<MetaFieldList> CREATOR = new Creator<MetaFieldList>() {
        @Override
        public MetaFieldList createFromParcel(Parcel source) {
            return new MetaFieldList(source);
        }

        @Override
        public MetaFieldList[] newArray(int size) {
            return new MetaFieldList[size];
        }
    };
}
