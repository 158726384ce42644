/*
 * Text meta field tagged with the HotspotName type. It adds nothing to AbstractTextMetaField
 * beyond its constructors and a Parcel creator.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class HotspotNameMetaField extends AbstractTextMetaField {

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
     * Reads only what the superclass reads, because no writeToParcel override here adds any
     * fields.
     */
    private HotspotNameMetaField(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<HotspotNameMetaField> CREATOR = new Parcelable.Creator<HotspotNameMetaField>() {
        @Override
        public HotspotNameMetaField createFromParcel(Parcel source) {
            return new HotspotNameMetaField(source);
        }

        @Override
        public HotspotNameMetaField[] newArray(int size) {
            return new HotspotNameMetaField[size];
        }
    };
}
