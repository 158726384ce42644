/*
 * Field holding an image URL string alongside the base MetaField data. The url is carried over by
 * the copy constructor and by copy, and it travels through a Parcel after the base fields.
 */
package cc.zenbefen.model.core.device.metafields;

import android.os.Parcel;

import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.device.MetaFieldType;

public class ImageMetaField extends MetaField {

    public static final Creator<ImageMetaField> CREATOR = new Creator<ImageMetaField>() {
        @Override
        public ImageMetaField createFromParcel(Parcel in) {
            return new ImageMetaField(in);
        }

        @Override
        public ImageMetaField[] newArray(int size) {
            return new ImageMetaField[size];
        }
    };

    private String url;

    public ImageMetaField() {
        super(MetaFieldType.Image);
    }

    public ImageMetaField(int id) {
        super(MetaFieldType.Image, id);
    }

    public ImageMetaField(ImageMetaField metaField) {
        super(metaField);
        this.url = metaField.url;
    }

    private ImageMetaField(Parcel in) {
        super(in);
        this.url = in.readString();
    }

    /**
     * Runs the base copy first, then takes the url only when the source is also an ImageMetaField;
     * other sources get only the base copy.
     */
    @Override
    public void copy(MetaField copyFrom) {
        super.copy(copyFrom);
        if (copyFrom instanceof ImageMetaField) {
            ImageMetaField metaField = (ImageMetaField) copyFrom;
            this.url = metaField.url;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes url after the base fields, matching the read order of the Parcel constructor;
     * writeString accepts a null url.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
    }

}
