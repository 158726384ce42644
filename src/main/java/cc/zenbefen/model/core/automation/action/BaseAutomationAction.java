/*
 * Base for automation actions: holds a fixed ActionType and a local id, and writes both to a
 * Parcel as two ints. ForwardAutomationAction calls super.writeToParcel and super(in) before its
 * own fields, so these two ints lead the stream. copy is left to subclasses.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.ActionType;

public abstract class BaseAutomationAction implements
                                           Parcelable {

    public static final int NO_ID = 0;

    private final ActionType type;

    /**
     * transient keeps the id out of Java and Gson serialization, but writeToParcel still carries
     * it. NO_ID (0) marks an unassigned id.
     */
    private transient int id = NO_ID;

    public BaseAutomationAction(ActionType type) {
        this.type = type;
    }

    /**
     * Only the id is copied from the source action; the type comes from the caller.
     */
    public BaseAutomationAction(ActionType type, BaseAutomationAction action) {
        this.type = type;
        this.id = action.id;
    }

    protected BaseAutomationAction(Parcel in) {
        int typeOrdinal = in.readInt();
        // A value of -1 encodes a null type. Any other value indexes ActionType.values(), so
        // reordering ActionType constants changes what previously written parcels decode to.
        this.type = typeOrdinal == -1 ? null : ActionType.values()[typeOrdinal];
        this.id = in.readInt();
    }

    public abstract BaseAutomationAction copy();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public ActionType getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(this.id);
    }

}
