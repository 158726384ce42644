/*
 * Text meta field tagged with the Imei type. It adds only constructors and a Parcel creator to
 * AbstractTextMetaField.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class ImeiMetaField extends AbstractTextMetaField {

    public ImeiMetaField() {
        super(MetaFieldType.Imei);
    }

    public ImeiMetaField(int id) {
        super(MetaFieldType.Imei, id);
    }

    public ImeiMetaField(ImeiMetaField metaField) {
        super(metaField);
    }

    /**
     * The parcel format is entirely the superclass's, since this class writes no extra fields.
     */
    private ImeiMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ImeiMetaField> CREATOR = new Parcelable.Creator<ImeiMetaField>() {
        @Override
        public ImeiMetaField createFromParcel(Parcel source) {
            return new ImeiMetaField(source);
        }

        @Override
        public ImeiMetaField[] newArray(int size) {
            return new ImeiMetaField[size];
        }
    };
}
