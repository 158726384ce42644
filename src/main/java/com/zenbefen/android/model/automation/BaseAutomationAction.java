/*
 * Base for automation actions: fixes the action type at construction, parcels it as an ordinal,
 * and makes each subclass supply copy so rules can deep-copy their action lists.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseAutomationAction implements Parcelable {

    private final ActionType type;

    public BaseAutomationAction(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }

    abstract protected BaseAutomationAction copy();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and read back as null. Other values are ordinals, so the
        // parcel depends on the enum's declaration order.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected BaseAutomationAction(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ActionType.values()[tmpType];
    }

}
