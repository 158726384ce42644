/*
 * Free-text field of type Text that can carry a regular expression the value must match. validate
 * checks the current value against that pattern before deferring to the base validation, and copy
 * accepts either another text field or a number field as its source. The pattern is parceled after
 * the base-class data and read back from the same position.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import util.FormatUtils;

import logging.AppLogger;

public class TextMetaField extends AbstractTextMetaField {

    public static final Parcelable.Creator<TextMetaField> CREATOR =
            new Parcelable.Creator<TextMetaField>() {
                public TextMetaField createFromParcel(Parcel source) {
                    return new TextMetaField(source);
                }

                public TextMetaField[] newArray(int size) {
                    return new TextMetaField[size];
                }
            };

    public TextMetaField() {
        super(MetaFieldType.Text);
    }

    public TextMetaField(int id) {
        super(MetaFieldType.Text, id);
    }

    public TextMetaField(TextMetaField textMetaField) {
        super(textMetaField);
        this.validationRegExp = textMetaField.validationRegExp;
    }

    private TextMetaField(Parcel p) {
        super(p);
        this.validationRegExp = p.readString();
    }

    private String validationRegExp;

    public String getValidationRegExp() {
        return validationRegExp;
    }

    @Override
    public void copy(MetaField metaField) {
        // Any AbstractTextMetaField source, including other subclasses such as SwitchMetaField,
        // supplies only its value; validationRegExp is not taken from the source here, and
        // super.copy is not called.
        if (metaField instanceof AbstractTextMetaField) {
            AbstractTextMetaField newMetaField = (AbstractTextMetaField) metaField;
            setValue(newMetaField.getValue());
        } else if (metaField instanceof AbstractNumberMetaField) {
            AbstractNumberMetaField newMetaField = (AbstractNumberMetaField) metaField;
            // Number sources are turned into text through a format built from the pattern "0.##".
            setValue(FormatUtils.getDecimalFormat("0.##").format(newMetaField.getValue()));
        }
    }

    @Override
    public boolean validate() {
        String value = getValue();
        // A null or empty pattern, or a null or empty value, skips the regex check and goes
        // straight to the base validation.
        if (!TextUtils.isEmpty(validationRegExp) && !TextUtils.isEmpty(value)) {
            Pattern pattern = null;
            try {
                pattern = Pattern.compile(validationRegExp);
            } catch (PatternSyntaxException e) {
                AppLogger.logError("TextMetaField", "validate", e);
            }
            if (pattern != null) {
                // matches() requires the whole value to fit the pattern, not just a part of it;
                // with pattern [0-9]+ the value 12a is rejected.
                if (!pattern.matcher(value).matches()) {
                    return false;
                }
            }
        }

        return super.validate();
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

}
