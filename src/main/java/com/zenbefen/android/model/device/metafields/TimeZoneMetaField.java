/*
 * Text field of type Tz whose stored value is displayed through FormatUtils.formatTimeZone;
 * storage, parceling and copying are inherited from AbstractTextMetaField.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaFieldType;

import util.FormatUtils;

public class TimeZoneMetaField extends AbstractTextMetaField {

    public static final Parcelable.Creator<TimeZoneMetaField> CREATOR =
            new Parcelable.Creator<TimeZoneMetaField>() {
                public TimeZoneMetaField createFromParcel(Parcel source) {
                    return new TimeZoneMetaField(source);
                }

                public TimeZoneMetaField[] newArray(int size) {
                    return new TimeZoneMetaField[size];
                }
            };

    public TimeZoneMetaField() {
        super(MetaFieldType.Tz);
    }

    public TimeZoneMetaField(int id) {
        super(MetaFieldType.Tz, id);
    }

    public TimeZoneMetaField(TimeZoneMetaField timeZoneMetaField) {
        super(timeZoneMetaField);
    }

    private TimeZoneMetaField(Parcel p) {
        super(p);
    }

    @Override
    public CharSequence getAsText(boolean isLandscape) {
        String value = getValue();
        // A null value yields null rather than an empty string, so callers must handle null text;
        // isLandscape does not affect the result.
        if (value == null) {
            return null;
        } else {
            return FormatUtils.formatTimeZone(value);
        }
    }

}
