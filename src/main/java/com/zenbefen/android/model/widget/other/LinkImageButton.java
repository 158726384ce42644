/*
 * Models a one-pin button widget that opens a link and shows one image for its on state and
 * another for its off state, plus a scaling mode and three browser-display flags. Values arrive
 * through the setters, through setProperty keyed by WidgetProperty, or from another instance
 * through copy. isChanged compares them against the field defaults. writeToParcel and the Parcel
 * constructor carry them across a Parcel in one fixed field order.
 */
package com.zenbefen.android.model.widget.other;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.image.ImageScaling;

import json.JsonName;

import java.util.Objects;

/**
 * Link Image Button class.
 *
 */
public class LinkImageButton extends OnePinWidget {

    /**
     * Recreates instances through the protected Parcel constructor, which must read fields in the
     * same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<LinkImageButton> CREATOR = new Parcelable.Creator<LinkImageButton>() {
        @Override
        public LinkImageButton createFromParcel(Parcel source) {
            return new LinkImageButton(source);
        }

        @Override
        public LinkImageButton[] newArray(int size) {
            return new LinkImageButton[size];
        }
    };
    public static final String USER_ID_PATTERN = "/userID/";
    public static final String DEVICE_ID_PATTERN = "/deviceID/";
    private String url;
    /**
     * Stored in JSON under the name onButtonImage rather than the field name; offImageUrl below is
     * likewise mapped to offButtonImage.
     */
    @JsonName(value = "onButtonImage")
    private String onImageUrl;
    @JsonName(value = "offButtonImage")
    private String offImageUrl;
    /**
     * Declared transient. copy does not carry it over, but writeToParcel and the Parcel
     * constructor do.
     */
    private transient int targetId = 0;
    /**
     * These initial values are the defaults that isChanged treats as unchanged.
     */
    private ImageScaling scaling = ImageScaling.FIT;
    private boolean showAddressBar = false;
    private boolean showNavigationBar = true;
    private boolean allowInBrowser = false;

    public LinkImageButton() {
        super(WidgetType.LINK_IMAGE_BUTTON);
    }

    @Override
    public void copy(Widget widget) {
        // The base fields are copied first. The link-specific fields follow only when the source
        // is a LinkImageButton; for any other widget, only the base part is copied.
        super.copy(widget);
        if (widget instanceof LinkImageButton) {
            LinkImageButton linkImageButton = (LinkImageButton) widget;
            this.url = linkImageButton.url;
            this.onImageUrl = linkImageButton.onImageUrl;
            this.offImageUrl = linkImageButton.offImageUrl;
            this.scaling = linkImageButton.scaling;
            this.showAddressBar = linkImageButton.showAddressBar;
            this.showNavigationBar = linkImageButton.showNavigationBar;
            this.allowInBrowser = linkImageButton.allowInBrowser;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass never equals a plain
        // LinkImageButton, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        LinkImageButton that = (LinkImageButton) o;

        if (showAddressBar != that.showAddressBar) return false;
        if (showNavigationBar != that.showNavigationBar) return false;
        if (allowInBrowser != that.allowInBrowser) return false;
        if (!Objects.equals(url, that.url)) return false;
        if (!Objects.equals(onImageUrl, that.onImageUrl)) return false;
        if (!Objects.equals(offImageUrl, that.offImageUrl)) return false;
        return scaling == that.scaling;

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
    public int getTargetId() {
        return targetId;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllowInBrowser() {
        return allowInBrowser;
    }

    @Override
    public boolean isChanged() {
        // Returns true once any field leaves its default. For example, a fresh button with only
        // onImageUrl set to a non-empty string returns true, while a url of "" keeps it false. The
        // base class decides only when every local check passes.
        return (showAddressBar || !showNavigationBar || allowInBrowser)
                || (scaling != ImageScaling.FIT)
                || (url != null && !url.isEmpty())
                || (onImageUrl != null && !onImageUrl.isEmpty())
                || (offImageUrl != null && !offImageUrl.isEmpty())
                || super.isChanged();
    }

    public boolean isShowAddressBar() {
        return showAddressBar;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setAllowInBrowser(boolean allowInBrowser) {
        this.allowInBrowser = allowInBrowser;
    }

    public void setOffImageUrl(String offImageUrl) {
        this.offImageUrl = offImageUrl;
    }

    public void setOnImageUrl(String onImageUrl) {
        this.onImageUrl = onImageUrl;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Handles only the three URL properties, each reporting success even for a null value.
        // Every other property goes to the base class.
        if (property == WidgetProperty.ON_IMAGE_URL) {
            onImageUrl = value;
            return true;
        } else if (property == WidgetProperty.OFF_IMAGE_URL) {
            offImageUrl = value;
            return true;
        } else if (property == WidgetProperty.URL) {
            url = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public void setShowAddressBar(boolean showAddressBar) {
        this.showAddressBar = showAddressBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.onImageUrl);
        dest.writeString(this.offImageUrl);
        dest.writeInt(this.targetId);
        // -1 marks a null scaling; otherwise the ordinal is written, so the reader relies on
        // ImageScaling keeping the same constant order.
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
        dest.writeByte(this.showAddressBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNavigationBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowInBrowser ? (byte) 1 : (byte) 0);
    }

    protected LinkImageButton(Parcel in) {
        // Reads in exactly the write order: base fields, three strings, targetId, scaling ordinal,
        // then the three flags.
        super(in);
        this.url = in.readString();
        this.onImageUrl = in.readString();
        this.offImageUrl = in.readString();
        this.targetId = in.readInt();
        int tmpScaling = in.readInt();
        // -1 maps back to null, and any other value is used as an index into
        // ImageScaling.values().
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
        // Any nonzero byte reads as true.
        this.showAddressBar = in.readByte() != 0;
        this.showNavigationBar = in.readByte() != 0;
        this.allowInBrowser = in.readByte() != 0;
    }
}
