/*
 * Holds the display settings for one label: a name, an icon, three colors kept as Color objects
 * with ThemeColor companions, a hidden-name flag and two deprecated fields. Labels are passed
 * between Android components as Parcels, where writeToParcel and the Parcel constructor must
 * handle the fields in the same order. copy, used by the copy constructor, duplicates another
 * label into this one. Each theme getter builds its ThemeColor from the matching int color on
 * first call and keeps it, so later int-color changes do not reach an already built ThemeColor.
 */
package cc.zenbefen.model.core.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.ParcelUtils;

import java.util.Objects;

public class TemplateLabel implements Parcelable {

    private String name;
    /**
     * These three start non-null so the int setters and getters can call set and getInt directly,
     * and copy writes into these same objects instead of replacing them.
     */
    private Color nameColor = new Color();
    private Color valueColor = new Color();
    private Color iconColor = new Color();
    @Deprecated
    private int maximumFractionDigits;
    private String icon;
    @Deprecated
    private String suffix;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isNameHidden;

    /**
     * Stays null until its getter, its setter, copy or the Parcel constructor fills it.
     */
    private ThemeColor themeIconColor;
    private ThemeColor themeNameColor;
    private ThemeColor themeValueColor;

    public TemplateLabel() {
    }

    /**
     * The field initializers run before copy, so copy's set calls already have Color objects to
     * write into.
     */
    public TemplateLabel(TemplateLabel another) {
        copy(another);
    }


    public String getIcon() {
        return icon;
    }

    /**
     * Reads the current int from the Color object; this can differ from getThemeIconColor once
     * that ThemeColor has been built.
     */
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

    /**
     * Built from the int icon color only when still null. For example, calling setIconColor after
     * this getter has run leaves the returned ThemeColor unchanged; passing null to
     * setThemeIconColor makes the next call rebuild it from the current color.
     */
    public ThemeColor getThemeIconColor() {
        if (themeIconColor == null) {
            themeIconColor = new ThemeColor(getIconColor());
        }
        return themeIconColor;
    }

    public ThemeColor getThemeNameColor() {
        if (themeNameColor == null) {
            themeNameColor = new ThemeColor(getNameColor());
        }
        return themeNameColor;
    }

    public ThemeColor getThemeValueColor() {
        if (themeValueColor == null) {
            themeValueColor = new ThemeColor(getValueColor());
        }
        return themeValueColor;
    }

    public int getValueColor() {
        return valueColor.getInt();
    }

    /**
     * Always the inverse of isNameHidden; both read the same field.
     */
    public boolean isIconNameVisible() {
        return !isNameHidden;
    }

    public boolean isNameHidden() {
        return isNameHidden;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(int iconColor) {
        // Updates the existing Color object in place rather than replacing it.
        this.iconColor.set(iconColor);
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameColor(int nameColor) {
        this.nameColor.set(nameColor);
    }

    public void setNameHidden(boolean nameHidden) {
        isNameHidden = nameHidden;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setThemeIconColor(ThemeColor themeIconColor) {
        this.themeIconColor = themeIconColor;
    }

    public void setThemeNameColor(ThemeColor themeNameColor) {
        this.themeNameColor = themeNameColor;
    }

    public void setThemeValueColor(ThemeColor themeValueColor) {
        this.themeValueColor = themeValueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor.set(valueColor);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal labels share a hash; labels
        // differing only in isNameHidden or the theme colors get the same hash but are not equal.
        return Objects.hash(name, icon, nameColor, valueColor, iconColor, maximumFractionDigits, suffix);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TemplateLabel that = (TemplateLabel) o;
        // Compares the theme colors as stored, so a label whose ThemeColor is still null is not
        // equal to one whose getter already built it, even with identical int colors.
        return maximumFractionDigits == that.maximumFractionDigits
                && isNameHidden == that.isNameHidden
                && Objects.equals(name, that.name)
                && Objects.equals(icon, that.icon)
                && Objects.equals(nameColor, that.nameColor)
                && Objects.equals(valueColor, that.valueColor)
                && Objects.equals(iconColor, that.iconColor)
                && Objects.equals(suffix, that.suffix)
                && Objects.equals(themeIconColor, that.themeIconColor)
                && Objects.equals(themeNameColor, that.themeNameColor)
                && Objects.equals(themeValueColor, that.themeValueColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since Parcel values are read
        // back by position.
        dest.writeString(name);
        dest.writeString(icon);
        ParcelUtils.writeBoolean(dest, isNameHidden);
        dest.writeParcelable(nameColor, flags);
        dest.writeParcelable(valueColor, flags);
        dest.writeParcelable(iconColor, flags);
        dest.writeInt(maximumFractionDigits);
        dest.writeString(suffix);
        // Theme colors may still be null; writeParcelable records null and readParcelable returns
        // null for it.
        dest.writeParcelable(themeIconColor, flags);
        dest.writeParcelable(themeNameColor, flags);
        dest.writeParcelable(themeValueColor, flags);
    }

    /**
     * Strings and numbers are assigned, the three Color values are written into this label's own
     * Color objects with set, and the theme colors go through ThemeColor.clone instead of being
     * assigned directly.
     */
    public void copy(TemplateLabel src) {
        name = src.name;
        maximumFractionDigits = src.maximumFractionDigits;
        icon = src.icon;
        suffix =  src.suffix;
        nameColor.set(src.nameColor);
        valueColor.set(src.valueColor);
        iconColor.set(src.iconColor);
        isNameHidden = src.isNameHidden;
        themeIconColor = ThemeColor.clone(src.themeIconColor);
        themeNameColor = ThemeColor.clone(src.themeNameColor);
        themeValueColor = ThemeColor.clone(src.themeValueColor);
    }

    /**
     * Reads in the order writeToParcel writes and replaces the initial Color objects with the ones
     * read from the Parcel.
     */
    protected TemplateLabel(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.isNameHidden = ParcelUtils.readBoolean(in);
        this.nameColor = in.readParcelable(Color.class.getClassLoader());
        this.valueColor = in.readParcelable(Color.class.getClassLoader());
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.maximumFractionDigits = in.readInt();
        this.suffix = in.readString();
        this.themeIconColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeNameColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeValueColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    public static final Creator<TemplateLabel> CREATOR = new Creator<TemplateLabel>() {
        @Override
        public TemplateLabel createFromParcel(Parcel source) {
            return new TemplateLabel(source);
        }

        @Override
        public TemplateLabel[] newArray(int size) {
            return new TemplateLabel[size];
        }
    };
}
