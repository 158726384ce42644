/*
 * A meta field holding a list of strings. It renders them joined by newlines for appearance
 * display and by commas otherwise. The copy constructor and copy clone the array so instances do
 * not share it, but setValues stores the caller's array directly.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.ArrayUtils;

public class MultiTextMetaField extends MetaField {

    /**
     * Starts as an empty array rather than null, so a new field renders as an empty string.
     */
    public String[] values = new String[0];

    public MultiTextMetaField() {
        super(MetaFieldType.MultiText);
    }

    public MultiTextMetaField(int id) {
        super(MetaFieldType.MultiText, id);
    }

    public MultiTextMetaField(MultiTextMetaField metaField) {
        super(metaField);
        // ArrayUtils.clone copies the array but shares the String elements, which are immutable. A
        // null source array stays null.
        this.values = ArrayUtils.clone(metaField.values);
    }

    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof MultiTextMetaField) {
            this.values = ArrayUtils.clone(((MultiTextMetaField) metaField).values);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        MultiTextMetaField that = (MultiTextMetaField) o;
        return Arrays.equals(values, that.values);
    }

    @Override
    public CharSequence getAsText(boolean isAppearance) {
        // For values {"a","b"} the result is "a\nb" in appearance mode and "a,b" otherwise.
        // StringUtils.join returns null for a null array and renders null elements as empty text.
        return StringUtils.join(values, isAppearance ? '\n' : ',');
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeStringArray records the length, so createStringArray in the Parcel constructor
        // rebuilds the same array, including a null array.
        dest.writeStringArray(this.values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private MultiTextMetaField(Parcel in) {
        super(in);
        this.values = in.createStringArray();
    }

    public static final Parcelable.Creator<MultiTextMetaField> CREATOR = new Parcelable.Creator<MultiTextMetaField>() {
        @Override
        public MultiTextMetaField createFromParcel(Parcel source) {
            return new MultiTextMetaField(source);
        }

        @Override
        public MultiTextMetaField[] newArray(int size) {
            return new MultiTextMetaField[size];
        }
    };

}
