/*
 * Holds the settings of an image tile: tile and text colors, a custom image with an optional dark
 * variant, a deprecated plain image field, and a flag that switches the custom image on. New
 * instances get the IMAGE tile mode and the PAGE interaction. Instances are duplicated field by
 * field through the copy constructor or copy(). They are moved across Android parcels, where the
 * parcel constructor must read fields in exactly the order writeToParcel writes them. equals
 * checks the superclass state first and then these six fields.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.weltera.Interaction;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class ImageTileTemplate extends TileTemplate implements HasThemeSettings {

    public static final Parcelable.Creator<ImageTileTemplate> CREATOR = new Parcelable.Creator<ImageTileTemplate>() {
        public ImageTileTemplate createFromParcel(Parcel p) {
            return new ImageTileTemplate(p);
        }

        public ImageTileTemplate[] newArray(int size) {
            return new ImageTileTemplate[size];
        }
    };

    /**
     * The copy constructor and copy() call set on these existing Color objects rather than
     * assigning the source's reference. Only the parcel constructor replaces the objects
     * themselves.
     */
    private Color tileColor = new Color();
    private Color textColor = new Color();

    private String customImage;

    private String darkCustomImage;

    @Deprecated
    private String image;

    /**
     * ExcludeFalseBooleanStrategy decides, value by value, whether this flag is written during
     * Gson serialization.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isCustomImageOn = false;

    public ImageTileTemplate() {
        // Every new image tile starts with PAGE interaction; the id constructor below applies the
        // same default.
        super(TileMode.IMAGE);
        setInteraction(Interaction.PAGE);
    }

    public ImageTileTemplate(long id) {
        super(id, TileMode.IMAGE);
        setInteraction(Interaction.PAGE);
    }

    /**
     * The base state comes from the superclass copy constructor, and then each subclass field is
     * taken from old.
     */
    public ImageTileTemplate(ImageTileTemplate old) {
        super(old);
        this.tileColor.set(old.tileColor);
        this.textColor.set(old.textColor);
        this.image = old.image;
        this.customImage = old.customImage;
        this.darkCustomImage = old.darkCustomImage;
        this.isCustomImageOn = old.isCustomImageOn;
    }

    /**
     * The read order is super state, image, customImage, darkCustomImage, tileColor, textColor,
     * then the flag. It mirrors writeToParcel, so any reordering on one side must be made on the
     * other, or fields are read into the wrong slots.
     */
    protected ImageTileTemplate(Parcel p) {
        super(p);
        this.image = p.readString();
        this.customImage = p.readString();
        this.darkCustomImage = p.readString();
        this.tileColor = p.readParcelable(Color.class.getClassLoader());
        this.textColor = p.readParcelable(Color.class.getClassLoader());
        this.isCustomImageOn = ParcelUtils.readBoolean(p);
    }

    @Override
    public void copy(TileTemplate source) {
        // The base state is always copied. The image fields below change only when source is also
        // an ImageTileTemplate; for any other tile type, only the base state changes.
        super.copy(source);
        if (source instanceof ImageTileTemplate) {
            ImageTileTemplate imageTileTemplate = (ImageTileTemplate) source;
            this.tileColor.set(imageTileTemplate.tileColor);
            this.textColor.set(imageTileTemplate.textColor);
            this.image = imageTileTemplate.image;
            this.isCustomImageOn = imageTileTemplate.isCustomImageOn;
            this.customImage = imageTileTemplate.customImage;
            this.darkCustomImage = imageTileTemplate.darkCustomImage;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ImageTileTemplate that = (ImageTileTemplate) o;
        // The negated chain of mismatches is true only when all six fields match, including the
        // deprecated image and the flag.
        return !(
                !Objects.equals(image, that.image)
                        || !Objects.equals(customImage, that.customImage)
                        || !Objects.equals(darkCustomImage, that.darkCustomImage)
                        || !Objects.equals(tileColor, that.tileColor)
                        || !Objects.equals(textColor, that.textColor)
                        || isCustomImageOn != that.isCustomImageOn);
    }

    public String getCustomImage() {
        // The light image falls back to the dark one without changing any field. For example, with
        // customImage null and darkCustomImage "a", this returns "a".
        return customImage == null ? darkCustomImage : customImage;
    }

    public String getDarkCustomImage() {
        // Unlike getCustomImage, this getter writes to the field: a null dark image is replaced by
        // customImage and kept. After that, setCustomImage no longer affects the value returned
        // here, and equals can see a difference from a copy whose getter was never called.
        if (darkCustomImage == null) {
            darkCustomImage = customImage;
        }
        return darkCustomImage;
    }

    public String getImage() {
        return image;
    }

    public int getTextColor() {
        // The color is stored as a Color object and exposed as its int form; setTextColor goes
        // back through Color.set(int).
        return textColor.getInt();
    }

    @Override
    public int getTileColor() {
        return this.tileColor.getInt();
    }

    public boolean isCustomImageOn() {
        return isCustomImageOn;
    }

    public void setCustomImage(String customImage) {
        this.customImage = customImage;
    }

    public void setCustomImageOn(boolean customImageOn) {
        isCustomImageOn = customImageOn;
    }

    public void setDarkCustomImage(String darkCustomImage) {
        this.darkCustomImage = darkCustomImage;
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
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written after the base state in the order the parcel constructor reads them
        // back.
        super.writeToParcel(parcel, i);
        parcel.writeString(this.image);
        parcel.writeString(this.customImage);
        parcel.writeString(this.darkCustomImage);
        parcel.writeParcelable(this.tileColor, i);
        parcel.writeParcelable(this.textColor, i);
        ParcelUtils.writeBoolean(parcel, isCustomImageOn);
    }
}
