/*
 * Holds a free-text meta field that can carry a regular expression its value must match. validate
 * first applies the expression to the whole value, then defers to the superclass check. copy takes
 * the value from other text fields or formats a number field's value as text, and the expression
 * travels through a Parcel after the superclass data.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.text.TextUtils;

import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TextMetaField extends AbstractTextMetaField {

    /**
     * Pattern the entire value must match; null or empty disables the check.
     */
    private String validationRegExp;

    public TextMetaField() {
        super(MetaFieldType.Text);
    }

    public TextMetaField(int id) {
        super(MetaFieldType.Text, id);
    }

    /**
     * Copies the expression along with whatever the superclass copy constructor takes.
     */
    public TextMetaField(TextMetaField commandMetaField) {
        super(commandMetaField);
        this.validationRegExp = commandMetaField.validationRegExp;
    }

    /**
     * Transfers only the value, never the expression. Numbers are formatted with the FRACTION_2
     * decimal format before being stored; sources of any other type are ignored.
     */
    @Override
    public void copy(MetaField metaField) {
        if (metaField instanceof AbstractTextMetaField) {
            setValue(((AbstractTextMetaField) metaField).getValue());
        } else if (metaField instanceof AbstractNumberMetaField) {
            double value = ((AbstractNumberMetaField) metaField).getValue();
            setValue(DecimalsFormat.FRACTION_2.getDecimalFormat().format(value));
        }
    }

    public String getValidationRegExp() {
        return validationRegExp;
    }

    /**
     * The pattern is compiled on each call. matches() needs the whole value to fit, so "[0-9]+"
     * rejects "12a" even though a prefix matches. An empty value, a missing expression, or one
     * that fails to compile skips straight to super.validate.
     */
    @Override
    public boolean validate() {
        String value = getValue();
        if (!TextUtils.isEmpty(validationRegExp) && !TextUtils.isEmpty(value)) {
            Pattern pattern = null;
            try {
                pattern = Pattern.compile(validationRegExp);
            } catch (PatternSyntaxException pse) {
                // an invalid pattern skips the regexp check
            }
            if (pattern != null && !pattern.matcher(value).matches()) {
                return false;
            }
        }
        return super.validate();
    }

    // ===========  Parcelable part ==========

    private TextMetaField(Parcel in) {
        // Reads after the superclass data, in the same order writeToParcel writes.
        super(in);
        this.validationRegExp = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.validationRegExp);
    }

    public static final Creator<TextMetaField> CREATOR = new Creator<TextMetaField>() {
        @Override
        public TextMetaField createFromParcel(Parcel source) {
            return new TextMetaField(source);
        }

        @Override
        public TextMetaField[] newArray(int size) {
            return new TextMetaField[size];
        }
    };
}
