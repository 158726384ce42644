/*
 * Text meta field tagged with the Email type. Storage, copying and parcel layout come from
 * AbstractTextMetaField, and this class adds only its own validation and a Parcel creator.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

import k9.c0_2;

public class EmailMetaField extends AbstractTextMetaField {

    public EmailMetaField() {
        super(MetaFieldType.Email);
    }

    public EmailMetaField(int id) {
        super(MetaFieldType.Email, id);
    }

    public EmailMetaField(EmailMetaField metaField) {
        super(metaField);
    }

    @Override
    public boolean validate() {
        return !c0_2.a(getValue());
    }

    private EmailMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<EmailMetaField> CREATOR = new Parcelable.Creator<EmailMetaField>() {
        @Override
        public EmailMetaField createFromParcel(Parcel source) {
            return new EmailMetaField(source);
        }

        @Override
        public EmailMetaField[] newArray(int size) {
            return new EmailMetaField[size];
        }
    };
}
