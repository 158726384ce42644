/*
 * Holds a label's name, icon and three colors, plus two deprecated fields that are still copied,
 * compared and parceled. copy writes colors into this label's own Color objects, and the Parcel
 * constructor reads fields in the order writeToParcel writes them.
 */
package com.zenbefen.android.model.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;

import java.util.Objects;

public class Label implements Parcelable {

    private String name;
    private String icon;

    /**
     * Created up front so copy and the color setters can call set on these objects.
     */
    private Color nameColor = new Color();
    private Color valueColor = new Color();
    private Color iconColor = new Color();

    @Deprecated
    private int maximumFractionDigits;

    @Deprecated
    private String suffix;

    public Label() {
    }

    /**
     * Assigns the scalar and string fields directly. Colors go through set on this label's
     * existing Color objects, so the color references themselves are never taken from label.
     */
    public void copy(Label label) {
        this.name = label.name;
        this.maximumFractionDigits = label.maximumFractionDigits;
        this.icon = label.icon;
        this.suffix = label.suffix;

        this.nameColor.set(label.nameColor);
        this.valueColor.set(label.valueColor);
        this.iconColor.set(label.iconColor);
    }

    public String getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public String getName() {
        return name;
    }

    public int getNameColor() {
        return nameColor.getInt();
    }

    public String getSuffix() {
        return suffix;
    }

    public int getValueColor() {
        return valueColor.getInt();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The color setters change the held Color in place instead of replacing it.
     */
    public void setIconColor(int color) {
        this.iconColor.set(color);
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameColor(int color) {
        this.nameColor.set(color);
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setValueColor(int color) {
        this.valueColor.set(color);
    }

    /**
     * Compares every field, the deprecated ones included. hashCode hashes the same seven fields,
     * so equal labels hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Label label = (Label) o;
        if (maximumFractionDigits != label.maximumFractionDigits) {
            return false;
        }
        if (!Objects.equals(name, label.name)) {
            return false;
        }
        if (!Objects.equals(icon, label.icon)) {
            return false;
        }
        if (!Objects.equals(nameColor, label.nameColor)) {
            return false;
        }
        if (!Objects.equals(valueColor, label.valueColor)) {
            return false;
        }
        if (!Objects.equals(iconColor, label.iconColor)) {
            return false;
        }
        return Objects.equals(suffix, label.suffix);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, icon, nameColor, valueColor, iconColor, maximumFractionDigits, suffix);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeParcelable(this.nameColor, flags);
        dest.writeParcelable(this.valueColor, flags);
        dest.writeParcelable(this.iconColor, flags);
        dest.writeInt(this.maximumFractionDigits);
        dest.writeString(this.suffix);
    }

    /**
     * Relies on the field initializers having created the Color objects before copy calls set on
     * them.
     */
    public Label(Label source) {
        copy(source);
    }

    /**
     * Replaces the initializer Colors with the instances read from the parcel.
     */
    protected Label(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.nameColor = in.readParcelable(Color.class.getClassLoader());
        this.valueColor = in.readParcelable(Color.class.getClassLoader());
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.maximumFractionDigits = in.readInt();
        this.suffix = in.readString();
    }

    /**
     * Rebuilds labels from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
