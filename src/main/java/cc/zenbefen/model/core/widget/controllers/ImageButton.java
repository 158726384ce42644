/*
 * Holds an image button widget's four image addresses, a light and a dark one for each of the on
 * and off states, plus a scaling mode. The getters fall back from one theme's address to the other
 * when one is empty, while setProperty writes the same value to both. Copying, equality, change
 * detection and Parcel transport all work on the raw fields rather than on the fallback getters.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.image.ImageScaling;

import java.util.Objects;

public class ImageButton extends AbstractButton implements HasThemeSettings {

    private String onImageUrl;
    private String darkOnImageUrl;
    private String offImageUrl;
    private String darkOffImageUrl;
    private ImageScaling scaling;

    public ImageButton() {
        super(WidgetType.IMAGE_BUTTON);
        this.scaling = ImageScaling.FIT;
    }

    /**
     * The strings and the enum are assigned directly; a source of another widget type contributes
     * only the superclass fields.
     */
    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof ImageButton) {
            ImageButton fromBtn = (ImageButton) fromWidget;
            this.onImageUrl = fromBtn.onImageUrl;
            this.offImageUrl = fromBtn.offImageUrl;
            this.darkOnImageUrl = fromBtn.darkOnImageUrl;
            this.darkOffImageUrl = fromBtn.darkOffImageUrl;
            this.scaling = fromBtn.scaling;
        }
    }

    /**
     * Compares the stored fields, so a button with only onImageUrl set differs from one whose
     * light and dark fields both hold that value, even though both buttons' getters return the
     * same addresses.
     */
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
        ImageButton that = (ImageButton) o;
        return Objects.equals(onImageUrl, that.onImageUrl)
                && Objects.equals(darkOnImageUrl, that.darkOnImageUrl)
                && Objects.equals(offImageUrl, that.offImageUrl)
                && Objects.equals(darkOffImageUrl, that.darkOffImageUrl)
                && scaling == that.scaling;
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike. Example: with darkOffImageUrl null
     * and offImageUrl "a.png", this returns "a.png". If both fields are empty, the other field is
     * returned, and it may itself be null or empty.
     */
    public String getDarkOffImageUrl() {
        return TextUtils.isEmpty(darkOffImageUrl) ? offImageUrl : darkOffImageUrl;
    }

    public String getDarkOnImageUrl() {
        return TextUtils.isEmpty(darkOnImageUrl) ? onImageUrl : darkOnImageUrl;
    }

    /**
     * Mirror of the dark getter: the light address wins, and the dark one fills in when the light
     * one is empty.
     */
    public String getOffImageUrl() {
        return TextUtils.isEmpty(offImageUrl) ? darkOffImageUrl : offImageUrl;
    }

    public String getOnImageUrl() {
        return TextUtils.isEmpty(onImageUrl) ? darkOnImageUrl : onImageUrl;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    /**
     * Any scaling other than FIT, or any URL field that is not null, counts as changed. An empty
     * string is not null, so it counts too.
     */
    @Override
    public boolean isChanged() {
        if (scaling != ImageScaling.FIT) {
            return true;
        }
        if (onImageUrl != null || offImageUrl != null
                || darkOnImageUrl != null || darkOffImageUrl != null) {
            return true;
        }
        return super.isChanged();
    }

    public void setDarkOffImageUrl(String darkOffImageUrl) {
        this.darkOffImageUrl = darkOffImageUrl;
    }

    public void setDarkOnImageUrl(String darkOnImageUrl) {
        this.darkOnImageUrl = darkOnImageUrl;
    }

    public void setOffImageUrl(String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        // A property update sets the light and dark address together, so afterwards both getters
        // for that state return the same value.
        if (property == WidgetProperty.ON_IMAGE_URL) {
            this.onImageUrl = propertyValue;
            this.darkOnImageUrl = propertyValue;
            return true;
        } else if (property == WidgetProperty.OFF_IMAGE_URL) {
            this.offImageUrl = propertyValue;
            this.darkOffImageUrl = propertyValue;
            return true;
        } else {
            return super.setProperty(property, propertyValue);
        }
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    /**
     * Field order must match the Parcel constructor. Scaling is written as its ordinal, or -1 when
     * null, so reordering the ImageScaling constants changes decoding.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.onImageUrl);
        dest.writeString(this.darkOnImageUrl);
        dest.writeString(this.offImageUrl);
        dest.writeString(this.darkOffImageUrl);
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
    }

    /**
     * Reads the fields back in write order; -1 restores a null scaling.
     */
    protected ImageButton(Parcel in) {
        super(in);
        this.onImageUrl = in.readString();
        this.darkOnImageUrl = in.readString();
        this.offImageUrl = in.readString();
        this.darkOffImageUrl = in.readString();
        int tmpScaling = in.readInt();
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
    }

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
}
