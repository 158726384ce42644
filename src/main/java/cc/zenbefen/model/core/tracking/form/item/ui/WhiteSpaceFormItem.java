/*
 * Blank spacing display item of type WHITE_SPACE with a null label and an integer size. The size
 * is set by the full constructor. It then moves through a Parcel as a single int after the base
 * fields.
 */
package cc.zenbefen.model.core.tracking.form.item.ui;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class WhiteSpaceFormItem extends BaseFormItem {

    /**
     * No range is enforced; any int, including zero or negative, is stored as given.
     */
    private int size;

    public WhiteSpaceFormItem(int id, int size) {
        super(id, FormItemType.WHITE_SPACE, null, true);
        this.size = size;
    }

    /**
     * size stays 0 with this constructor.
     */
    public WhiteSpaceFormItem() {
        super(FormItemType.WHITE_SPACE);
    }

    /**
     * The base fields are read first and then the int, mirroring writeToParcel; reversing the
     * order would shift every value read.
     */
    private WhiteSpaceFormItem(Parcel in) {
        super(in);
        this.size = in.readInt();
    }

    public static final Parcelable.Creator<WhiteSpaceFormItem> CREATOR = new Parcelable.Creator<WhiteSpaceFormItem>() {
        @Override
        public WhiteSpaceFormItem createFromParcel(Parcel in) {
            return new WhiteSpaceFormItem(in);
        }

        @Override
        public WhiteSpaceFormItem[] newArray(int size) {
            return new WhiteSpaceFormItem[size];
        }
    };

    public int getSize() {
        return size;
    }

    /**
     * Writes size after the base fields so the parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.size);
    }

}
