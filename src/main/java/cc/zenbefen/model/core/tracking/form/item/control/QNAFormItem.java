/*
 * Question-and-answer form item with an array of option strings and a QNAType that sets how
 * options may be selected. Options travel with writeStringArray and createStringArray, which keep
 * a null array as null. The selection type travels as its ordinal, or -1 when null, in the same
 * way BaseFormItem stores its type.
 */
package cc.zenbefen.model.core.tracking.form.item.control;

import android.os.Parcel;

import cc.zenbefen.model.core.tracking.form.item.BaseControlFormItem;
import cc.zenbefen.model.core.tracking.form.item.FormItemType;

public final class QNAFormItem extends BaseControlFormItem {
    public static final Creator<QNAFormItem> CREATOR = new Creator<QNAFormItem>() {
        @Override
        public QNAFormItem createFromParcel(Parcel in) {
            return new QNAFormItem(in);
        }

        @Override
        public QNAFormItem[] newArray(int size) {
            return new QNAFormItem[size];
        }
    };
    private String[] options;
    private QNAType selectionType;

    public String[] getOptions() {
        return options;
    }

    public QNAType getSelectionType() {
        return selectionType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(options);
        // For example, ONE writes 0 and MULTIPLE writes 1, so reordering the QNAType constants
        // would change how stored parcels decode.
        dest.writeInt(selectionType == null ? -1 : selectionType.ordinal());
    }

    public QNAFormItem(int id, String name, boolean isRequired, String description, String[] options, QNAType selectionType) {
        super(id, FormItemType.QNA, name, isRequired, description);
        // The caller's options array is kept by reference, not copied.
        this.options = options;
        this.selectionType = selectionType;
    }

    public QNAFormItem() {
        super(FormItemType.QNA);
    }

    private QNAFormItem(Parcel in) {
        super(in);
        options = in.createStringArray();
        int tmpSelectionType = in.readInt();
        // A -1 restores null, and any other value indexes values(), so the constant order must
        // match the one used by the writer.
        this.selectionType = tmpSelectionType == -1 ? null : QNAType.values()[tmpSelectionType];
    }

}
