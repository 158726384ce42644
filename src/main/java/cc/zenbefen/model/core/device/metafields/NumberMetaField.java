/*
 * A plain number meta field of type Number. It adds no state of its own. Its constructors and
 * CREATOR pass everything to AbstractNumberMetaField, which handles both construction and
 * parceling.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaFieldType;

public class NumberMetaField extends AbstractNumberMetaField {

    public NumberMetaField() {
        super(MetaFieldType.Number);
    }

    public NumberMetaField(int id) {
        super(MetaFieldType.Number, id);
    }

    private NumberMetaField(Parcel in) {
        super(in);
    }

    public NumberMetaField(NumberMetaField metaField) {
        super(metaField);
    }

    public static final Parcelable.Creator<NumberMetaField> CREATOR = new Parcelable.Creator<NumberMetaField>() {
        @Override
        public NumberMetaField createFromParcel(Parcel source) {
            return new NumberMetaField(source);
        }

        @Override
        public NumberMetaField[] newArray(int size) {
            return new NumberMetaField[size];
        }
    };

}
