/*
 * Holds a list of strings as a MetaField of type MultiText and carries it across Parcel
 * boundaries. The parcel constructor and writeToParcel must stay in step: the base class data
 * comes first, then the string array, and CREATOR reads them back in that same order. Copies come
 * either from the copy constructor, which builds a new object, or from copy, which overwrites only
 * the values of an existing one.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.Arrays;

import org.apache.commons.lang3.a_2;

import text.EditLayoutListener;

public class MultiTextMetaField extends MetaField {

    public static final Parcelable.Creator<MultiTextMetaField> CREATOR =
            new Parcelable.Creator<MultiTextMetaField>() {
                public MultiTextMetaField createFromParcel(Parcel source) {
                    return new MultiTextMetaField(source);
                }

                public MultiTextMetaField[] newArray(int size) {
                    return new MultiTextMetaField[size];
                }
            };

    public MultiTextMetaField() {
        super(MetaFieldType.MultiText);
    }

    public MultiTextMetaField(int id) {
        super(MetaFieldType.MultiText, id);
    }

    /**
     * Field initializers run right after super(p) returns, so the empty default for values is set
     * first and then replaced by the array read here; a null array written to the parcel comes
     * back as null.
     */
    private MultiTextMetaField(Parcel p) {
        super(p);
        this.values = p.createStringArray();
    }

    public MultiTextMetaField(MultiTextMetaField textMetaField) {
        super(textMetaField);
        this.values = a_2.j(textMetaField.values);
    }

    /**
     * Starts as an empty array for instances built by the public no-argument and id constructors.
     */
    public String[] values = new String[0];

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    @Override
    public CharSequence getAsText(boolean isLandscape) {
        // Landscape uses a newline separator and portrait a comma; the chosen char is handed to
        // EditLayoutListener.join together with the values.
        char ch = isLandscape ? '\n' : ',';
        return EditLayoutListener.join(values, ch);
    }

    @Override
    public void copy(MetaField metaField) {
        // Sources of any other MetaField type are ignored, and base-class fields are not copied
        // here because super.copy is not called.
        if (metaField instanceof MultiTextMetaField) {
            MultiTextMetaField newMetaField = (MultiTextMetaField) metaField;
            this.values = a_2.j(newMetaField.values);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MultiTextMetaField that = (MultiTextMetaField) o;
        // Arrays.equals compares element by element, so two distinct arrays holding the same
        // strings in the same order count as equal, and two null arrays are equal too.
        return Arrays.equals(values, that.values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(values);
    }

}
