/*
 * Holds a form definition (id, display texts, an ordered array of items, owner details, success
 * message and creation time) and passes it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so any new field
 * must be added at the same position in both. Each item is written with writeParcelable, which
 * records its concrete class so that subclass's CREATOR rebuilds it. A null item array is encoded
 * as length -1 and comes back as null, while an empty array comes back empty.
 */
package cc.zenbefen.model.core.tracking.form;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem;

public final class Form implements Parcelable {
    /**
     * Android looks up this static CREATOR field by name to rebuild a Form from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };
    private int id;
    private String name;
    private String description;
    private String actionButtonName;
    private BaseFormItem[] items;
    private long ownerId;
    private String ownerName;
    private String ownerEmail;
    private String successMessage;
    private long createdAt;

    protected Form(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        actionButtonName = in.readString();

        // A length of -1 is the marker written for a null array, so items stays null rather than
        // becoming an empty array.
        int itemsLength = in.readInt();
        if (itemsLength >= 0) {
            items = new BaseFormItem[itemsLength];
            for (int i = 0; i < itemsLength; i++) {
                // The BaseFormItem class loader resolves the concrete subclass name stored by
                // writeParcelable, such as CheckboxFormItem, and that class's CREATOR then reads
                // the item's own fields.
                items[i] = in.readParcelable(BaseFormItem.class.getClassLoader());
            }
        }

        ownerId = in.readLong();
        ownerName = in.readString();
        ownerEmail = in.readString();
        successMessage = in.readString();
        createdAt = in.readLong();
    }

    public String getActionButtonName() {
        return actionButtonName;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public BaseFormItem[] getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(actionButtonName);

        if (items == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(items.length);
            for (BaseFormItem item : items) {
                dest.writeParcelable(item, flags);
            }
        }

        dest.writeLong(ownerId);
        dest.writeString(ownerName);
        dest.writeString(ownerEmail);
        dest.writeString(successMessage);
        dest.writeLong(createdAt);
    }

    /**
     * This no-argument constructor leaves every field at its Java default, so id and timestamps
     * are 0 and the strings and the items array are null.
     */
    public Form() {
    }

}
