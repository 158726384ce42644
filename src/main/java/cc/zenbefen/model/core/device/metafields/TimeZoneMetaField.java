/*
 * Text meta field whose stored value is shown through FormatUtils.getTimeZoneName rather than as
 * the raw string; storage, copying and parcelling come from AbstractTextMetaField.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import app.util2.FormatUtils;
import cc.zenbefen.model.core.device.MetaFieldType;

public class TimeZoneMetaField extends AbstractTextMetaField {

    public TimeZoneMetaField() {
        super(MetaFieldType.Tz);
    }

    public TimeZoneMetaField(int id) {
        super(MetaFieldType.Tz, id);
    }

    public TimeZoneMetaField(TimeZoneMetaField timeZoneMetaField) {
        super(timeZoneMetaField);
    }

    /**
     * Ignores editMode. A null value returns null instead of calling the formatter; any other
     * value, an empty string included, is passed to FormatUtils.getTimeZoneName.
     */
    @Override
    public CharSequence getAsText(boolean editMode) {
        String value = getValue();
        if (value == null) {
            return null;
        }
        return FormatUtils.getTimeZoneName(value);
    }

    // ===========  Parcelable part ==========

    private TimeZoneMetaField(Parcel in) {
        super(in);
    }

    public static final Creator<TimeZoneMetaField> CREATOR = new Creator<TimeZoneMetaField>() {
        @Override
        public TimeZoneMetaField createFromParcel(Parcel source) {
            return new TimeZoneMetaField(source);
        }

        @Override
        public TimeZoneMetaField[] newArray(int size) {
            return new TimeZoneMetaField[size];
        }
    };
}
