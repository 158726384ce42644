/*
 * Holds an icon-button tile's look on top of the shared button template: a tile colour, a text
 * colour and an icon background shape. Colours live in Color objects and are exposed as packed
 * ints, and the setters write into the existing objects. The copy constructor, copy, equals and
 * the Parcel pair each run the superclass version first and then handle these three fields, so the
 * Parcel write and read orders must stay in step.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import java.util.Objects;

public class IconButtonTileTemplate extends AbstractButtonTileTemplate {

    private Color tileColor = new Color();
    private Color textColor = new Color();
    private Shape iconBgShape = Shape.CIRCLE;

    public IconButtonTileTemplate() {
        super(TileMode.ICON_BUTTON);
    }

    public IconButtonTileTemplate(int id) {
        super(id, TileMode.ICON_BUTTON);
    }

    /**
     * Colours are copied into this template's own Color objects, so the two templates keep
     * separate colour objects.
     */
    public IconButtonTileTemplate(IconButtonTileTemplate another) {
        super(another);
        tileColor.set(another.tileColor);
        textColor.set(another.textColor);
        iconBgShape = another.iconBgShape;
    }

    @Override
    public void copy(TileTemplate tileTemplate) {
        super.copy(tileTemplate);
        // Other template types contribute only superclass state, and the fields here keep their
        // current values.
        if (tileTemplate instanceof IconButtonTileTemplate) {
            IconButtonTileTemplate anotherTemplate = (IconButtonTileTemplate) tileTemplate;
            this.tileColor.set(anotherTemplate.tileColor);
            this.textColor.set(anotherTemplate.textColor);
            this.iconBgShape = anotherTemplate.iconBgShape;
        }
    }

    public Shape getIconBgShape() {
        return iconBgShape;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    @Override
    public boolean isChanged() {
        if (iconBgShape != Shape.CIRCLE) {
            return true;
        }

        return super.isChanged();
    }

    public void setIconBgShape(Shape iconBgShape) {
        this.iconBgShape = iconBgShape;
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
        IconButtonTileTemplate that = (IconButtonTileTemplate) o;
        if (!Objects.equals(tileColor, that.tileColor)) return false;
        if (!Objects.equals(textColor, that.textColor)) return false;
        return iconBgShape == that.iconBgShape;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.textColor, flags);
        // A null shape is written as -1 and other shapes as their ordinal, so reordering Shape
        // changes how parcels written earlier decode.
        dest.writeInt(this.iconBgShape == null ? -1 : this.iconBgShape.ordinal());
    }

    /**
     * Reads in write order: superclass data, tile colour, text colour, then the shape ordinal. The
     * Color fields are replaced by the instances read from the Parcel rather than filled in.
     */
    protected IconButtonTileTemplate(Parcel in) {
        super(in);
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
        int tmpIconBgShape = in.readInt();
        this.iconBgShape = tmpIconBgShape == -1 ? null : Shape.values()[tmpIconBgShape];
    }

    public static final Parcelable.Creator<IconButtonTileTemplate> CREATOR = new Parcelable.Creator<IconButtonTileTemplate>() {
        @Override
        public IconButtonTileTemplate createFromParcel(Parcel source) {
            return new IconButtonTileTemplate(source);
        }

        @Override
        public IconButtonTileTemplate[] newArray(int size) {
            return new IconButtonTileTemplate[size];
        }
    };
}
