/*
 * Describes an icon dimmer tile on top of the shared dimmer template: foreground and background
 * colours for the level, icon, tile and text colours, an icon background shape and an icon string.
 * The five colours are Color objects exposed as packed ints, and the setters write into the
 * existing objects rather than replacing them. The copy constructor, copy, equals and the Parcel
 * methods all run the superclass step first and then cover every field here. Adding a field
 * therefore means touching all five, with the Parcel read order matching the write order.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import ee.SerializedName;

import java.util.Objects;

public class IconDimmerTileTemplate extends AbstractDimmerTileTemplate {

    private Color levelFgColor = new Color();
    private Color levelBgColor = new Color();
    /**
     * The annotation gives this icon colour the name "color", which differs from the field name.
     */
    @SerializedName("color")
    private Color iconColor = new Color();
    private Color tileColor = new Color();
    private Color textColor = new Color();
    private Shape iconBgShape = Shape.CIRCLE;
    /**
     * Null until set; equals compares it with Objects.equals, so two null icons match.
     */
    private String icon;

    public IconDimmerTileTemplate() {
        super(TileMode.ICON_DIMMER);
    }

    public IconDimmerTileTemplate(int id) {
        super(id, TileMode.ICON_DIMMER);
    }

    /**
     * Colours are copied into this template's own Color objects. The icon string and the shape are
     * shared references, which is harmless because both are immutable.
     */
    public IconDimmerTileTemplate(IconDimmerTileTemplate another) {
        super(another);
        this.levelBgColor.set(another.levelBgColor);
        this.levelFgColor.set(another.levelFgColor);
        this.tileColor.set(another.tileColor);
        this.textColor.set(another.textColor);
        this.iconColor.set(another.iconColor);
        this.iconBgShape = another.iconBgShape;
        this.icon = another.icon;
    }

    @Override
    public void copy(TileTemplate tileTemplate) {
        super.copy(tileTemplate);
        // When the source is a different template type, only superclass state is copied and all
        // icon and level fields keep their values.
        if (tileTemplate instanceof IconDimmerTileTemplate) {
            IconDimmerTileTemplate anotherTemplate = (IconDimmerTileTemplate) tileTemplate;
            this.levelBgColor.set(anotherTemplate.levelBgColor);
            this.levelFgColor.set(anotherTemplate.levelFgColor);
            this.tileColor.set(anotherTemplate.tileColor);
            this.textColor.set(anotherTemplate.textColor);
            this.iconColor.set(anotherTemplate.iconColor);
            this.iconBgShape = anotherTemplate.iconBgShape;
            this.icon = anotherTemplate.icon;
        }
    }

    public String getIcon() {
        return icon;
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public int getLevelBgColor() {
        return levelBgColor.getInt();
    }

    public int getLevelFgColor() {
        return levelFgColor.getInt();
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
    }

    public void setIconColor(int iconColor) {
        this.iconColor.set(iconColor);
    }

    public void setLevelBgColor(int levelBgColor) {
        this.levelBgColor.set(levelBgColor);
    }

    public void setLevelFgColor(int levelFgColor) {
        this.levelFgColor.set(levelFgColor);
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    @Override
    public void setTileColor(int tileColor) {
        this.tileColor.set(tileColor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        IconDimmerTileTemplate that = (IconDimmerTileTemplate) o;
        if (!Objects.equals(levelFgColor, that.levelFgColor))
            return false;
        if (!Objects.equals(levelBgColor, that.levelBgColor)) return false;
        if (!Objects.equals(iconColor, that.iconColor)) return false;
        if (!Objects.equals(tileColor, that.tileColor)) return false;
        if (!Objects.equals(textColor, that.textColor)) return false;
        if (!Objects.equals(icon, that.icon)) return false;
        return iconBgShape == that.iconBgShape;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The Parcel order is level foreground, level background, icon, tile and text colour, then
        // the icon string and the shape ordinal; the constructor below reads in the same order.
        dest.writeParcelable(this.levelFgColor, flags);
        dest.writeParcelable(this.levelBgColor, flags);
        dest.writeParcelable(this.iconColor, flags);
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.textColor, flags);
        dest.writeString(this.icon);
        // -1 stands for a null shape; other shapes are stored by their ordinal.
        dest.writeInt(this.iconBgShape == null ? -1 : this.iconBgShape.ordinal());
    }

    /**
     * Any change to the write order above must be mirrored here, or fields would be read into the
     * wrong slots. Each Color field is replaced by a freshly read instance.
     */
    protected IconDimmerTileTemplate(Parcel in) {
        super(in);
        this.levelFgColor = in.readParcelable(Color.class.getClassLoader());
        this.levelBgColor = in.readParcelable(Color.class.getClassLoader());
        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        this.icon = in.readString();
        int tmpIconBgShape = in.readInt();
        // An ordinal outside Shape's range would throw ArrayIndexOutOfBoundsException here.
        this.iconBgShape = tmpIconBgShape == -1 ? null : Shape.values()[tmpIconBgShape];
    }

    public static final Parcelable.Creator<IconDimmerTileTemplate> CREATOR = new Parcelable.Creator<IconDimmerTileTemplate>() {
        @Override
        public IconDimmerTileTemplate createFromParcel(Parcel source) {
            return new IconDimmerTileTemplate(source);
        }

        @Override
        public IconDimmerTileTemplate[] newArray(int size) {
            return new IconDimmerTileTemplate[size];
        }
    };
}
