/*
 * List meta field tagged with the List type. It adds only constructors and a Parcel creator to
 * AbstractListMetaField.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class ListMetaField extends AbstractListMetaField {

    public ListMetaField() {
        super(MetaFieldType.List);
    }

    public ListMetaField(int id) {
        super(MetaFieldType.List, id);
    }

    public ListMetaField(ListMetaField listMetaField) {
        super(listMetaField);
    }

    /**
     * The parcel format is entirely the superclass's, since this class writes no extra fields.
     */
    private ListMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ListMetaField> CREATOR = new Parcelable.Creator<ListMetaField>() {
        @Override
        public ListMetaField createFromParcel(Parcel source) {
            return new ListMetaField(source);
        }

        @Override
        public ListMetaField[] newArray(int size) {
            return new ListMetaField[size];
        }
    };
}
