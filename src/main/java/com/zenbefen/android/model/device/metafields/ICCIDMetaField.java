/*
 * Text meta field tagged with the ICCID type. It adds only constructors and a Parcel creator to
 * AbstractTextMetaField.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class ICCIDMetaField extends AbstractTextMetaField {

    public ICCIDMetaField() {
        super(MetaFieldType.ICCID);
    }

    public ICCIDMetaField(int id) {
        super(MetaFieldType.ICCID, id);
    }

    public ICCIDMetaField(ICCIDMetaField metaField) {
        super(metaField);
    }

    /**
     * The parcel format is entirely the superclass's, since this class writes no extra fields.
     */
    private ICCIDMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ICCIDMetaField> CREATOR = new Parcelable.Creator<ICCIDMetaField>() {
        @Override
        public ICCIDMetaField createFromParcel(Parcel source) {
            return new ICCIDMetaField(source);
        }

        @Override
        public ICCIDMetaField[] newArray(int size) {
            return new ICCIDMetaField[size];
        }
    };
}
