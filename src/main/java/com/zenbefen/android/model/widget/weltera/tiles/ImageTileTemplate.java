/*
 * Describes an image tile: an image string plus tile and text colours, on top of the shared tile
 * template. New instances set the interaction to PAGE, but the copy constructor does not set it
 * itself. Copy, equals and the Parcel pair all call the superclass first and then handle the three
 * fields here, reading the Parcel in the same order it was written.
 */
package com.zenbefen.android.model.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.widget.weltera.Interaction;
import com.zenbefen.android.model.widget.weltera.TileMode;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

import java.util.Objects;

public class ImageTileTemplate extends TileTemplate {

    /**
     * Null until setImage is called; equals treats two null images as equal.
     */
    private String image;

    private Color tileColor = new Color();
    private Color textColor = new Color();

    public ImageTileTemplate() {
        super(TileMode.IMAGE);
        // Replaces the interaction left by the superclass constructor, so image tiles start out
        // with PAGE.
        setInteraction(Interaction.PAGE);
    }

    public ImageTileTemplate(int id) {
        super(id, TileMode.IMAGE);
        setInteraction(Interaction.PAGE);
    }

    public ImageTileTemplate(ImageTileTemplate another) {
        super(another);
        this.tileColor.set(another.tileColor);
        this.textColor.set(another.textColor);
        this.image = another.image;
    }

    @Override
    public void copy(TileTemplate tileTemplate) {
        super.copy(tileTemplate);
        // A source of another template type contributes only superclass state, and the image and
        // colours are left unchanged.
        if (tileTemplate instanceof ImageTileTemplate) {
            ImageTileTemplate anotherTemplate = (ImageTileTemplate) tileTemplate;
            this.tileColor.set(anotherTemplate.tileColor);
            this.textColor.set(anotherTemplate.textColor);
            this.image = anotherTemplate.image;
        }
    }

    public String getImage() {
        return image;
    }

    public int getTextColor() {
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return tileColor.getInt();
    }

    public void setImage(String image) {
        this.image = image;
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
        ImageTileTemplate that = (ImageTileTemplate) o;
        if (!Objects.equals(image, that.image)) return false;
        if (!Objects.equals(tileColor, that.tileColor)) return false;
        return Objects.equals(textColor, that.textColor);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The image string goes first, before the two colours; the Parcel constructor reads the
        // image, the tile colour and the text colour in that order.
        dest.writeString(this.image);
        dest.writeParcelable(this.tileColor, flags);
        dest.writeParcelable(this.textColor, flags);
    }

    protected ImageTileTemplate(Parcel in) {
        super(in);
        this.image = in.readString();
        // Replaces the default Color objects with the instances read from the Parcel.
        this.tileColor = in.readParcelable(Color.class.getClassLoader());
        this.textColor = in.readParcelable(Color.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageTileTemplate> CREATOR = new Parcelable.Creator<ImageTileTemplate>() {
        @Override
        public ImageTileTemplate createFromParcel(Parcel source) {
            return new ImageTileTemplate(source);
        }

        @Override
        public ImageTileTemplate[] newArray(int size) {
            return new ImageTileTemplate[size];
        }
    };
}
