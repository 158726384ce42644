/*
 * Models a Lottie animation widget that holds a light-theme URL and a dark-theme URL plus loop and
 * auto-play flags. Values arrive through setProperty, the setters or Gson, and leave through the
 * getters. When one URL is missing, the getter falls back to the other and writes that fallback
 * into the field. isChanged treats looping, auto-playing and no URLs as the untouched state that
 * init sets up. Copying, equality and parceling cover the same four fields after the superclass
 * state.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.text.TextUtils;

import app.util2.ParcelUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public class LottieAnimation extends OnePinWidget implements HasThemeSettings {

    public static final String VALUE_PLAY = "play";
    public static final String VALUE_STOP = "stop";

    private String url;

    private String darkUrl;

    /**
     * Through gson-fire, ExcludeByValue lets ExcludeFalseBooleanStrategy decide, value by value,
     * whether this flag is left out of the serialized JSON.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLoop;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isAutoPlay;

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof LottieAnimation) {
            LottieAnimation that = (LottieAnimation) widget;
            this.url = that.url;
            this.darkUrl = that.darkUrl;
            this.isLoop = that.isLoop;
            this.isAutoPlay = that.isAutoPlay;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison means a subclass instance never equals a LottieAnimation, even
        // when every field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        LottieAnimation that = (LottieAnimation) o;
        if (isLoop != that.isLoop) {
            return false;
        }
        if (isAutoPlay != that.isAutoPlay) {
            return false;
        }
        if (!Objects.equals(url, that.url) || !Objects.equals(darkUrl, that.darkUrl)) {
            return false;
        }

        return true;
    }

    public String getDarkUrl() {
        // Fills darkUrl from url when it is empty and keeps it, so this getter mutates state: with
        // url "a.json" and darkUrl null, it returns "a.json", and from then on isChanged and
        // equals see both fields set.
        if (TextUtils.isEmpty(darkUrl)) {
            darkUrl = url;
        }
        return darkUrl;
    }

    public String getUrl() {
        // Mirror of getDarkUrl: an empty url takes darkUrl's value and keeps it; if both are
        // empty, the result stays empty or null.
        if (TextUtils.isEmpty(url)) {
            url = darkUrl;
        }
        return url;
    }

    @Override
    public void init() {
        super.init();
        this.isLoop = true;
        this.isAutoPlay = true;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    @Override
    public boolean isChanged() {
        // Only exact nulls count as default here, so an empty-string URL already marks the widget
        // changed.
        if (isLoop && isAutoPlay && url == null && darkUrl == null) {
            return super.isChanged();
        }
        return true;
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
            case URL -> {
                this.url = propertyValue;
                // One URL value serves both themes; giving dark mode a different URL needs
                // setDarkUrl afterwards.
                this.darkUrl = propertyValue;
                return true;
            }
            case LOOP -> {
                // Only the exact strings "1" and "true" enable the flag; "TRUE", "yes" and null
                // all clear it.
                this.isLoop = "1".equals(propertyValue) || "true".equals(propertyValue);
                return true;
            }
            case AUTO_PLAY -> {
                this.isAutoPlay = "1".equals(propertyValue) || "true".equals(propertyValue);
                return true;
            }
            default -> {
                return super.setProperty(property, propertyValue);
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /*************************************
     ******** Parcelable methods *********
     *************************************/

    public static final Creator<LottieAnimation> CREATOR = new Creator<LottieAnimation>() {
        @Override
        public LottieAnimation createFromParcel(Parcel source) {
            return new LottieAnimation(source);
        }

        @Override
        public LottieAnimation[] newArray(int size) {
            return new LottieAnimation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Field order here must match the reads in the parcel constructor: url, darkUrl, isLoop,
        // isAutoPlay.
        dest.writeString(this.url);
        dest.writeString(this.darkUrl);
        ParcelUtils.writeBoolean(dest, this.isLoop);
        ParcelUtils.writeBoolean(dest, this.isAutoPlay);
    }

    public LottieAnimation() {
        super(WidgetType.LOTTIE_ANIMATION);
    }

    private LottieAnimation(Parcel source) {
        super(source);
        this.url = source.readString();
        this.darkUrl = source.readString();
        this.isLoop = ParcelUtils.readBoolean(source);
        this.isAutoPlay = ParcelUtils.readBoolean(source);
    }
}
