/*
 * Defines the list-based meta field tagged with the TemplateId type; storage and behaviour come
 * from AbstractListMetaField, and this class only fixes the type tag and supplies its own Parcel
 * creator.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaFieldType;

public class TemplateIdMetaField extends AbstractListMetaField {

    public TemplateIdMetaField() {
        super(MetaFieldType.TemplateId);
    }

    public TemplateIdMetaField(int id) {
        super(MetaFieldType.TemplateId, id);
    }

    public TemplateIdMetaField(TemplateIdMetaField templateIdMetaField) {
        super(templateIdMetaField);
    }

    // ===========  Parcelable part ==========

    private TemplateIdMetaField(Parcel in) {
        // Adds no fields, so reading a parcel is left entirely to the superclass.
        super(in);
    }

    public static final Creator<TemplateIdMetaField> CREATOR = new Creator<TemplateIdMetaField>() {
        @Override
        public TemplateIdMetaField createFromParcel(Parcel source) {
            return new TemplateIdMetaField(source);
        }

        @Override
        public TemplateIdMetaField[] newArray(int size) {
            return new TemplateIdMetaField[size];
        }
    };

}
