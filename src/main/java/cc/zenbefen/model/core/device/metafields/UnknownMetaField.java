/*
 * Text meta field tagged with the Unknown type; it adds no state of its own and accepts values
 * only from other text fields when copying.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

public class UnknownMetaField extends AbstractTextMetaField {

    public UnknownMetaField() {
        super(MetaFieldType.Unknown);
    }

    public UnknownMetaField(int id) {
        super(MetaFieldType.Unknown, id);
    }

    public UnknownMetaField(UnknownMetaField commandMetaField) {
        super(commandMetaField);
    }

    /**
     * Copies the value from any AbstractTextMetaField; number and other field types are ignored,
     * whereas TextMetaField formats numbers as text.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof AbstractTextMetaField) {
            setValue(((AbstractTextMetaField) metaField).getValue());
        }
    }

    // ===========  Parcelable part ==========

    private UnknownMetaField(Parcel in) {
        super(in);
    }

    public static final Creator<UnknownMetaField> CREATOR = new Creator<UnknownMetaField>() {
        @Override
        public UnknownMetaField createFromParcel(Parcel source) {
            return new UnknownMetaField(source);
        }

        @Override
        public UnknownMetaField[] newArray(int size) {
            return new UnknownMetaField[size];
        }
    };
}
