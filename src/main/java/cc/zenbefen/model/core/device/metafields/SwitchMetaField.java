package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

/**
 * A text meta field of type Switch that adds two string values, from and to, on top of
 * AbstractTextMetaField. The copy constructor, copy and the parcel methods all handle these two
 * values after the inherited state. Equality comes from the inherited equals, because no override
 * exists here.
 */
public class SwitchMetaField extends AbstractTextMetaField {

    private String from;
    private String to;

    public SwitchMetaField() {
        super(MetaFieldType.Switch);
    }

    public SwitchMetaField(int id) {
        super(MetaFieldType.Switch, id);
    }

    public SwitchMetaField(SwitchMetaField metaField) {
        super(metaField);
        this.from = metaField.from;
        this.to = metaField.to;
    }

    @Override
    public void copy(MetaField metaField) {
        // Inherited text state is copied before the two values. Arguments that are not
        // SwitchMetaField get only the base copy.
        super.copy(metaField);
        if (metaField instanceof SwitchMetaField) {
            SwitchMetaField copyMetaField = (SwitchMetaField) metaField;
            this.from = copyMetaField.from;
            this.to = copyMetaField.to;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // from and to are written after the base data and read back in that order by the Parcel
        // constructor. Either value may be null, because writeString and readString accept null.
        super.writeToParcel(dest, flags);
        dest.writeString(this.from);
        dest.writeString(this.to);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private SwitchMetaField(Parcel in) {
        super(in);
        this.from = in.readString();
        this.to = in.readString();
    }

    public static final Parcelable.Creator<SwitchMetaField> CREATOR = new Parcelable.Creator<SwitchMetaField>() {
        @Override
        public SwitchMetaField createFromParcel(Parcel source) {
            return new SwitchMetaField(source);
        }

        @Override
        public SwitchMetaField[] newArray(int size) {
            return new SwitchMetaField[size];
        }
    };

}
