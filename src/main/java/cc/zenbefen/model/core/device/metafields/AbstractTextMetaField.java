/*
 * Holds a free-text meta field whose single String value is shown as text, must be non-empty to
 * validate and is carried across an Android Parcel. copy accepts a value only from a field of
 * exactly the same runtime class, so a different text subclass leaves this one unchanged.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

public abstract class AbstractTextMetaField extends MetaField {

    private String value;

    AbstractTextMetaField(MetaFieldType type) {
        super(type);
    }

    @Override
    public void copy(MetaField field) {
        // This is an exact class match, not instanceof, so a subclass or superclass instance is
        // ignored, and a null argument throws NullPointerException at getClass.
        if (this.getClass().equals(field.getClass())) {
            AbstractTextMetaField textField = (AbstractTextMetaField) field;
            this.value = textField.value;
        }
    }

    @Override
    public CharSequence getAsText(boolean isPrettyFormatting) {
        // Null renders as an empty string, so callers always get a non-null CharSequence.
        if (value == null) {
            return "";
        }
        return value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AbstractTextMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", value='" + value + '\''
                + '}';
    }

    @Override
    public boolean validate() {
        // Both null and "" fail; a single space " " passes, because isEmpty checks only the
        // length.
        return !TextUtils.isEmpty(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(value);
    }

    AbstractTextMetaField(MetaFieldType type, int id) {
        super(type, id);
    }

    AbstractTextMetaField(AbstractTextMetaField that) {
        super(that);
        this.value = that.value;
    }

    AbstractTextMetaField(Parcel in) {
        super(in);
        this.value = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        AbstractTextMetaField metaField = (AbstractTextMetaField) o;

        // This comparison handles null: two null values are equal, and null against "x" is not.
        return value != null ? value.equals(metaField.value) : metaField.value == null;
    }
}
