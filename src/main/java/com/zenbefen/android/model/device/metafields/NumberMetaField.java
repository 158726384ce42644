/*
 * Concrete number field of type MetaFieldType.Number; all state, parceling and copying come from
 * AbstractNumberMetaField, so the constructors only pass the type, id, parcel or source up, and
 * CREATOR rebuilds instances through the private parcel constructor.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class NumberMetaField extends AbstractNumberMetaField {

    public static final Parcelable.Creator<NumberMetaField> CREATOR =
            new Parcelable.Creator<NumberMetaField>() {
                public NumberMetaField createFromParcel(Parcel source) {
                    return new NumberMetaField(source);
                }

                public NumberMetaField[] newArray(int size) {
                    return new NumberMetaField[size];
                }
            };

    public NumberMetaField() {
        super(MetaFieldType.Number);
    }

    public NumberMetaField(int id) {
        super(MetaFieldType.Number, id);
    }

    private NumberMetaField(Parcel p) {
        super(p);
    }

    public NumberMetaField(NumberMetaField textMetaField) {
        super(textMetaField);
    }

}
