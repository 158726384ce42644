/*
 * Holds a list-style meta field: an array of allowed option strings and the one chosen, which is
 * shown as text, validated by membership and carried across an Android Parcel. copy transfers only
 * the selection, while equals compares both the options and the selection, so a copied field can
 * still differ from its source. The parcel constructor must read fields in the order writeToParcel
 * writes them: selectedOption first, then options.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

import java.util.Objects;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

abstract class AbstractListMetaField extends MetaField {

    /**
     * Starts as an empty array, so a fresh field fails validate until options are set.
     */
    private String[] options = new String[0];
    private String selectedOption;

    AbstractListMetaField(MetaFieldType type) {
        super(type);
    }

    @Override
    public void copy(MetaField field) {
        if (field instanceof AbstractListMetaField) {
            AbstractListMetaField listMetaField = (AbstractListMetaField) field;
            // Only the selection is taken; this field keeps its own options, so the copied value
            // may not be among them and validate can then return false.
            this.selectedOption = listMetaField.selectedOption;
        }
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

        AbstractListMetaField that = (AbstractListMetaField) o;

        return Arrays.equals(options, that.options) && Objects.equals(selectedOption, that.selectedOption);
    }

    @Override
    public CharSequence getAsText(boolean isPrettyFormatting) {
        if (selectedOption == null) {
            return "";
        }
        return selectedOption;
    }

    /**
     * Returns the internal array itself, and setOptions stores the caller's array as is, so later
     * edits to either array change this field.
     */
    public String[] getOptions() {
        return options;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    @Override
    public String toString() {
        return "AbstractListMetaField{"
                + "name=" + getName()
                + ", type=" + getType()
                + ", options=" + Arrays.toString(options)
                + ", selectedOption='" + selectedOption + '\''
                + '}';
    }

    @Override
    public boolean validate() {
        // Passes only when selectedOption equals an element of options: with options {"A","B"},
        // "B" passes while "C" or null fails, and a null options array fails for any selection.
        return ArrayUtils.contains(options, selectedOption);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(selectedOption);
        dest.writeStringArray(options);
    }

    AbstractListMetaField(AbstractListMetaField that) {
        super(that);
        // ArrayUtils.clone gives the copy its own array, with null staying null, so edits to one
        // field's options do not reach the other.
        this.options = ArrayUtils.clone(that.options);
        this.selectedOption = that.selectedOption;
    }

    AbstractListMetaField(MetaFieldType type, int id) {
        super(type, id);
    }

    AbstractListMetaField(Parcel in) {
        super(in);
        this.selectedOption = in.readString();
        this.options = in.createStringArray();
    }
}
