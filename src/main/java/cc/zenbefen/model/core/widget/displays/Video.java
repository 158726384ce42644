/*
 * Models a one-pin widget of type VIDEO that holds a stream URL and a forceTCP flag. setUrl and
 * setProperty store the URL as given, while the static isValidUrl offers a separate scheme check.
 * copy, equals, toString and the Parcel pair extend the parent's versions with these two fields.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

import org.apache.commons.validator.routines.UrlValidator;

public final class Video extends OnePinWidget {

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(final Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(final int size) {
            return new Video[size];
        }
    };

    /**
     * Null until set; any non-empty value makes isChanged return true.
     */
    private String url;

    /**
     * Whether this field is serialized depends on its value, as decided by
     * ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean forceTCP;

    public Video() {
        super(WidgetType.VIDEO);
    }

    public static boolean isValidUrl(final String url) {
        final String[] schemes = {"http", "https", "rtsp"};
        final UrlValidator urlValidator = new UrlValidator(schemes);
        return urlValidator.isValid(url);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Video) {
            final Video video = (Video) widget;
            this.forceTCP = video.forceTCP;
            this.url = video.url;
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison keeps equals symmetric with other OnePinWidget subclasses.
        if (o == null || Video.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final Video video = (Video) o;

        if (forceTCP != video.forceTCP) {
            return false;
        }
        return Objects.equals(url, video.url);
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty treats both null and "" as empty, so only a URL with at least one
        // character counts as a change.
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
    public boolean setProperty(final WidgetProperty widgetProperty, final String propertyValue) {
        // Stores the value without calling isValidUrl.
        if (widgetProperty == WidgetProperty.URL) {
            this.url = propertyValue;
            return true;
        }
        return super.setProperty(widgetProperty, propertyValue);
    }

    public void setUrl(final String url) {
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
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);

        // Written after the parent's fields; the private constructor reads url and then forceTCP
        // in this same order.
        out.writeString(url);
        ParcelUtils.writeBoolean(out, forceTCP);
    }

    private Video(final Parcel in) {
        super(in);
        this.url = in.readString();
        this.forceTCP = ParcelUtils.readBoolean(in);
    }

}
