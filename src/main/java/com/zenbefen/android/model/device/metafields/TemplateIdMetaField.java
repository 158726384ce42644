/*
 * List-based field of type MetaFieldType.TemplateId with no state of its own: storage, parceling
 * and copying all come from AbstractListMetaField, and the constructors only pass the type, id,
 * parcel or source up. CREATOR creates instances through the private parcel constructor.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

public class TemplateIdMetaField extends AbstractListMetaField {

    public static final Parcelable.Creator<TemplateIdMetaField> CREATOR =
            new Parcelable.Creator<TemplateIdMetaField>() {
                public TemplateIdMetaField createFromParcel(Parcel source) {
                    return new TemplateIdMetaField(source);
                }

                public TemplateIdMetaField[] newArray(int size) {
                    return new TemplateIdMetaField[size];
                }
            };

    public TemplateIdMetaField() {
        super(MetaFieldType.TemplateId);
    }

    public TemplateIdMetaField(int id) {
        super(MetaFieldType.TemplateId, id);
    }

    private TemplateIdMetaField(Parcel p) {
        super(p);
    }

    public TemplateIdMetaField(TemplateIdMetaField templateIdMetaField) {
        super(templateIdMetaField);
    }

}
