/*
 * Plain text field tagged with the HotspotName type. Storage, copying and parcelling are inherited
 * from AbstractTextMetaField, so the class only passes the type to each constructor and provides a
 * CREATOR for Android to unparcel it.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaFieldType;

public class HotspotNameMetaField extends AbstractTextMetaField {

    public static final Creator<HotspotNameMetaField> CREATOR = new Creator<HotspotNameMetaField>() {
        @Override
        public HotspotNameMetaField createFromParcel(Parcel in) {
            return new HotspotNameMetaField(in);
        }

        @Override
        public HotspotNameMetaField[] newArray(int size) {
            return new HotspotNameMetaField[size];
        }
    };

    public HotspotNameMetaField() {
        super(MetaFieldType.HotspotName);
    }

    public HotspotNameMetaField(int id) {
        super(MetaFieldType.HotspotName, id);
    }

    public HotspotNameMetaField(HotspotNameMetaField metaField) {
        super(metaField);
    }

    /**
     * Reached only through CREATOR.
     */
    private HotspotNameMetaField(Parcel in) {
        super(in);
    }
}
