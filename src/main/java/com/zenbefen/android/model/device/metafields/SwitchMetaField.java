/*
 * Text field of type Switch that adds two strings, from and to, on top of AbstractTextMetaField
 * state. The parcel constructor reads from and then to after the base class has read its own data,
 * matching the write order in writeToParcel, and both copy paths carry the two strings over.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class SwitchMetaField extends AbstractTextMetaField {

    public static final Parcelable.Creator<SwitchMetaField> CREATOR =
            new Parcelable.Creator<SwitchMetaField>() {
                public SwitchMetaField createFromParcel(Parcel source) {
                    return new SwitchMetaField(source);
                }

                public SwitchMetaField[] newArray(int size) {
                    return new SwitchMetaField[size];
                }
            };

    public SwitchMetaField() {
        super(MetaFieldType.Switch);
    }

    public SwitchMetaField(int id) {
        super(MetaFieldType.Switch, id);
    }

    private SwitchMetaField(Parcel p) {
        super(p);
        this.from = p.readString();
        this.to = p.readString();
    }

    public SwitchMetaField(SwitchMetaField metaField) {
        super(metaField);
        this.from = metaField.from;
        this.to = metaField.to;
    }

    private String from;
    private String to;

    @Override
    public void copy(MetaField metaField) {
        // super.copy runs first for any MetaField source; from and to are replaced only when the
        // source is a SwitchMetaField.
        super.copy(metaField);
        if (metaField instanceof SwitchMetaField) {
            SwitchMetaField newMetaField = (SwitchMetaField) metaField;
            this.from = newMetaField.from;
            this.to = newMetaField.to;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(from);
        dest.writeString(to);
    }
}
