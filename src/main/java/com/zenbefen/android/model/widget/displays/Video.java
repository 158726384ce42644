/*
 * Video widget on one pin that holds a stream URL and a force-TCP flag. The URL can be set
 * directly or through setProperty with the URL property, and isValidUrl offers a static check of a
 * candidate string. Both fields are copied and compared. They are parcelled after the superclass
 * data, the URL first and then the flag as a byte.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import validation.EditLayoutListener;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

public final class Video extends OnePinWidget {

    private String url;
    private boolean forceTCP;

    public Video() {
        super(WidgetType.VIDEO);
    }

    public static boolean isValidUrl(String urlStr) {
        // Builds a new validator on every call, configured with the scheme strings http, https and
        // rtsp, and returns the result of its isValid unchanged.
        EditLayoutListener urlValidator = new EditLayoutListener(new String[]{"http", "https", "rtsp"});
        return urlValidator.isValid(urlStr);
    }

    @Override
    public void copy(Widget other) {
        super.copy(other);
        if (other instanceof Video) {
            Video otherVideo = (Video) other;

            this.forceTCP = otherVideo.forceTCP;
            this.url = otherVideo.url;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || Video.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        Video video = (Video) o;

        return this.forceTCP == video.forceTCP
                && Objects.equals(this.url, video.url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isChanged() {
        // Any non-empty URL marks the widget changed. A null or empty URL defers to the
        // superclass, and forceTCP plays no part in this test.
        if (!TextUtils.isEmpty(url)) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isForceTCP() {
        return forceTCP;
    }

    public void setForceTCP(boolean forceTCP) {
        this.forceTCP = forceTCP;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Consumes the URL property and reports it as handled; every other property is passed to
        // the superclass.
        if (property == WidgetProperty.URL) {
            this.url = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Video{" +
                ", id='" + getId() + '\'' +
                ", url='" + url + '\'' +
                ", forceTCP=" + forceTCP +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.url);
        dest.writeByte(this.forceTCP ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel source) {
            return new Video(source);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    protected Video(Parcel in) {
        super(in);

        // Reads mirror writeToParcel, a string and then a byte, and any non-zero byte is read as
        // true.
        this.url = in.readString();
        this.forceTCP = in.readByte() != 0;
    }
}
