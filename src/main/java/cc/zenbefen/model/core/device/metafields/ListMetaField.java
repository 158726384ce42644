/*
 * List field tagged with the List type. All list behaviour, copying and parcelling come from
 * AbstractListMetaField; this class only fixes the type in its constructors and exposes a CREATOR
 * that rebuilds instances through the private Parcel constructor.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaFieldType;

public class ListMetaField extends AbstractListMetaField {

    public static final Creator<ListMetaField> CREATOR = new Creator<ListMetaField>() {
        @Override
        public ListMetaField createFromParcel(Parcel in) {
            return new ListMetaField(in);
        }

        @Override
        public ListMetaField[] newArray(int size) {
            return new ListMetaField[size];
        }
    };

    public ListMetaField() {
        super(MetaFieldType.List);
    }

    public ListMetaField(int id) {
        super(MetaFieldType.List, id);
    }

    public ListMetaField(ListMetaField listMetaField) {
        super(listMetaField);
    }

    private ListMetaField(Parcel in) {
        super(in);
    }

}
