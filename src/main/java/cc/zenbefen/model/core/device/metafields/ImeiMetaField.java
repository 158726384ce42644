/*
 * Text field tagged with the Imei type. Value handling, copying and parcelling come from
 * AbstractTextMetaField, and the class adds only the type in its constructors and a CREATOR that
 * rebuilds instances from a Parcel.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaFieldType;

public class ImeiMetaField extends AbstractTextMetaField {

    public static final Creator<ImeiMetaField> CREATOR = new Creator<ImeiMetaField>() {
        @Override
        public ImeiMetaField createFromParcel(Parcel in) {
            return new ImeiMetaField(in);
        }

        @Override
        public ImeiMetaField[] newArray(int size) {
            return new ImeiMetaField[size];
        }
    };

    public ImeiMetaField() {
        super(MetaFieldType.Imei);
    }

    public ImeiMetaField(int id) {
        super(MetaFieldType.Imei, id);
    }

    public ImeiMetaField(ImeiMetaField metaField) {
        super(metaField);
    }

    private ImeiMetaField(Parcel in) {
        super(in);
    }
}
