/*
 * Models an image button widget that adds on and off image URLs and a scaling mode to the parent
 * button class. The URLs can be set directly or through setProperty with ON_IMAGE_URL and
 * OFF_IMAGE_URL, and every other property goes to the parent. copy, equals and the parcel pair
 * cover all three fields. The parcel constructor reads them in the order writeToParcel writes
 * them.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;

import java.util.Objects;

public class ImageButton extends AbstractButton {

    /**
     * Parcelable needs this creator to rebuild an ImageButton. It hands the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ImageButton> CREATOR = new Parcelable.Creator<ImageButton>() {
        @Override
        public ImageButton createFromParcel(Parcel source) {
            return new ImageButton(source);
        }

        @Override
        public ImageButton[] newArray(int size) {
            return new ImageButton[size];
        }
    };

    private String onImageUrl;
    private String offImageUrl;

    private ImageScaling scaling = ImageScaling.FIT;

    public ImageButton() {
        super(WidgetType.IMAGE_BUTTON);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof ImageButton) {
            ImageButton imageButton = (ImageButton) widget;
            this.onImageUrl = imageButton.onImageUrl;
            this.offImageUrl = imageButton.offImageUrl;
            this.scaling = imageButton.scaling;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ImageButton that = (ImageButton) o;

        return Objects.equals(onImageUrl, that.onImageUrl)
                && Objects.equals(offImageUrl, that.offImageUrl)
                && scaling == that.scaling;
    }

    public String getOffImageUrl() {
        return offImageUrl;
    }

    public String getOnImageUrl() {
        return onImageUrl;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    @Override
    public boolean isChanged() {
        // Any non-null URL counts as a change, even an empty string. So does any scaling other
        // than FIT, including null.
        return scaling != ImageScaling.FIT
                || onImageUrl != null || offImageUrl != null
                || super.isChanged();
    }

    public void setOffImageUrl(String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // The raw string is stored with no URL check. An unknown property returns whatever the
        // parent reports.
        if (property == WidgetProperty.ON_IMAGE_URL) {
            this.onImageUrl = value;
            return true;
        } else if (property == WidgetProperty.OFF_IMAGE_URL) {
            this.offImageUrl = value;
            return true;
        } else {
            return super.setProperty(property, value);
        }
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.onImageUrl);
        dest.writeString(this.offImageUrl);
        // Scaling is written as its ordinal, with -1 for null.
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
    }

    protected ImageButton(Parcel in) {
        super(in);
        this.onImageUrl = in.readString();
        this.offImageUrl = in.readString();
        int tmpScaling = in.readInt();
        // -1 restores null, and any other number indexes ImageScaling.values(). The enum order
        // must therefore agree between writer and reader.
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
    }
}
