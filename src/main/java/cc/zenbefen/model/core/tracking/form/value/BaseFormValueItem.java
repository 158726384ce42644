/*
 * Base of every parcelable form value: it holds an id and a kind and writes both to a Parcel
 * first, so each subclass appends its own field after them and reads it back in the same order.
 */
package cc.zenbefen.model.core.tracking.form.value;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseFormValueItem implements Parcelable {

    private final int id;
    private final FormValueItemType type;

    public BaseFormValueItem(int id, FormValueItemType type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public FormValueItemType getType() {
        return type;
    }

    public abstract boolean isValid();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        // A null type is written as -1, which no ordinal can be, and the parcel constructor turns
        // any negative value back into null.
        parcel.writeInt(type == null ? -1 : type.ordinal());
    }

    protected BaseFormValueItem(Parcel parcel) {
        id = parcel.readInt();
        int tmpType = parcel.readInt();
        type = tmpType < 0 ? null : FormValueItemType.values()[tmpType];
    }

}
