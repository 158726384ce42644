/*
 * Common base for every form item, holding the id, a type fixed at construction, the name and the
 * required flag. Each subclass extends the parcel layout by calling super first and appending its
 * own fields.
 */
package cc.zenbefen.model.core.tracking.form.item;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.ExcludeByValue;

public abstract class BaseFormItem implements Parcelable {
    private int id;
    private final FormItemType type;
    private String name;
    /**
     * Gsonfire may leave this field out of the JSON, depending on its value, as decided by
     * ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isRequired;

    public BaseFormItem(int id, FormItemType type,
                        String name, boolean isRequired) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.isRequired = isRequired;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FormItemType getType() {
        return type;
    }

    public boolean isRequired() {
        return isRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // The type travels as its enum ordinal, for example CHECKBOX as 5, and null as -1, so
        // reordering FormItemType constants changes what an existing parcel decodes to.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(name);
        dest.writeByte((byte) (isRequired ? 1 : 0));
    }

    /**
     * The type-only constructor leaves id at 0, name null and isRequired false.
     */
    public BaseFormItem(FormItemType type) {
        this.type = type;
    }

    protected BaseFormItem(Parcel in) {
        id = in.readInt();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : FormItemType.values()[tmpType];
        name = in.readString();
        isRequired = in.readByte() != 0;
    }

}
