/*
 * Holds an animated image widget's settings: a light URL, a dark URL, and loop and autoplay flags.
 * Each URL getter fills its own field from the other when it is empty, so a widget given one URL
 * returns it for both themes. setProperty(URL) writes both URLs at once. LOOP and AUTO_PLAY accept
 * only "1" or "true" as on. The fields go through copy, equals and the Parcel methods in the same
 * order.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import app.util2.ParcelUtils;

import io.gsonfire.annotations.ExcludeByValue;

public class ImageAnimation extends OnePinWidget implements HasThemeSettings {

    public static final Parcelable.Creator<ImageAnimation> CREATOR = new Parcelable.Creator<ImageAnimation>() {
        @Override
        public ImageAnimation createFromParcel(Parcel source) {
            return new ImageAnimation(source);
        }

        @Override
        public ImageAnimation[] newArray(int size) {
            return new ImageAnimation[size];
        }
    };
    public static final String VALUE_PLAY = "play";
    public static final String VALUE_STOP = "stop";

    private String url;
    private String darkUrl;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLoop;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isAutoPlay;

    public ImageAnimation() {
        super(WidgetType.IMAGE_ANIMATION);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof ImageAnimation) {
            ImageAnimation source = (ImageAnimation) fromWidget;
            this.url = source.url;
            this.darkUrl = source.darkUrl;
            this.isLoop = source.isLoop;
            this.isAutoPlay = source.isAutoPlay;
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

        ImageAnimation that = (ImageAnimation) o;

        if (isLoop != that.isLoop) {
            return false;
        }
        if (isAutoPlay != that.isAutoPlay) {
            return false;
        }

        if (!Objects.equals(url, that.url)) {
            return false;
        }

        return Objects.equals(darkUrl, that.darkUrl);
    }

    /**
     * Changes state as it reads: an empty darkUrl is overwritten with url. After one call the
     * copied value shows up in equals, isChanged and parcel output. If url is also empty, darkUrl
     * takes that null or empty value.
     */
    public String getDarkUrl() {
        if (TextUtils.isEmpty(darkUrl)) {
            darkUrl = url;
        }
        return darkUrl;
    }

    /**
     * Mirror of getDarkUrl: an empty url is replaced by darkUrl and kept.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            url = darkUrl;
        }
        return url;
    }

    @Override
    public void init() {
        super.init();
        // New widgets loop and autoplay, and isChanged treats exactly this pair as the unchanged
        // state.
        this.isLoop = true;
        this.isAutoPlay = true;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    @Override
    public boolean isChanged() {
        // Turning off either flag, or setting any URL (even to an empty string), counts as a
        // change before the superclass is asked.
        return isLoop != true || isAutoPlay != true || url != null || darkUrl != null
                || super.isChanged();
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setDarkUrl(String darkUrl) {
        this.darkUrl = darkUrl;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        switch (property) {
            // Writes the same value to both URLs, so a distinct dark-theme image needs setDarkUrl
            // afterwards.
            case URL : {
                this.url = propertyValue;
                this.darkUrl = propertyValue;
                return true;
            }
            case LOOP : {
                // The comparison is case-sensitive: "TRUE", "yes", "0" or null all set the flag to
                // false, and the call still returns true.
                this.isLoop = "1".equals(propertyValue)
                        || "true".equals(propertyValue);
                return true;
            }
            case AUTO_PLAY : {
                this.isAutoPlay = "1".equals(propertyValue)
                        || "true".equals(propertyValue);
                return true;
            }
        }
        return super.setProperty(property, propertyValue);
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
        dest.writeString(this.url);
        dest.writeString(this.darkUrl);
        // url, darkUrl, isLoop, isAutoPlay: this order must match the Parcel constructor below.
        ParcelUtils.writeBoolean(dest, this.isLoop);
        ParcelUtils.writeBoolean(dest, this.isAutoPlay);
    }

    private ImageAnimation(Parcel in) {
        super(in);
        this.url = in.readString();
        this.darkUrl = in.readString();
        this.isLoop = ParcelUtils.readBoolean(in);
        this.isAutoPlay = ParcelUtils.readBoolean(in);
    }
}
