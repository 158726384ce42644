/*
 * Meta field of the Image type that adds a single url string to the inherited MetaField state. The
 * copy constructor, copy and the Parcel pair each carry the url along with that state.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.device.MetaFieldType;

public class ImageMetaField extends MetaField {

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

    @Override
    public void copy(MetaField metaField) {
        // The base state is copied first; url is then taken over only when the argument is another
        // image field.
        super.copy(metaField);
        if (metaField instanceof ImageMetaField) {
            url = ((ImageMetaField) metaField).url;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The url is written after the superclass data, and the Parcel constructor reads it at the
        // same position; a null url comes back as null.
        dest.writeString(this.url);
    }

    private ImageMetaField(Parcel in) {
        super(in);
        this.url = in.readString();
    }

    public static final Parcelable.Creator<ImageMetaField> CREATOR = new Parcelable.Creator<ImageMetaField>() {
        @Override
        public ImageMetaField createFromParcel(Parcel source) {
            return new ImageMetaField(source);
        }

        @Override
        public ImageMetaField[] newArray(int size) {
            return new ImageMetaField[size];
        }
    };
}
