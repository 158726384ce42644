/*
 * Text field tagged with the ICCID type. Value storage, copying and parcelling are inherited from
 * AbstractTextMetaField, and the class adds only the type in its constructors and a CREATOR that
 * unparcels through the private constructor.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaFieldType;

public class ICCIDMetaField extends AbstractTextMetaField {

    public static final Creator<ICCIDMetaField> CREATOR = new Creator<ICCIDMetaField>() {
        @Override
        public ICCIDMetaField createFromParcel(Parcel in) {
            return new ICCIDMetaField(in);
        }

        @Override
        public ICCIDMetaField[] newArray(int size) {
            return new ICCIDMetaField[size];
        }
    };

    public ICCIDMetaField() {
        super(MetaFieldType.ICCID);
    }

    public ICCIDMetaField(int id) {
        super(MetaFieldType.ICCID, id);
    }

    public ICCIDMetaField(ICCIDMetaField metaField) {
        super(metaField);
    }

    private ICCIDMetaField(Parcel in) {
        super(in);
    }
}
