/*
 * Keeps a header animation widget's configuration: a light and a dark source URL plus loop,
 * auto-play and full-width flags. The setters, setProperty's string parsing, copy and the Parcel
 * constructor all feed these fields; the Parcel constructor reads them, after the superclass data,
 * in exactly the order writeToParcel writes them. Reading either URL through its getter copies the
 * other URL into it when it is empty, so getters can alter the state that equals compares. init
 * switches loop and auto-play on, and isChanged flags anything that differs from that or any URL
 * present.
 */
package cc.zenbefen.model.core.widget.header.box;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import app.util2.ParcelUtils;
import io.gsonfire.annotations.ExcludeByValue;

public class HeaderLottieAnimation extends HeaderOnePinWidget
        implements HasThemeSettings, HeaderBoxWidget {

    public static final Parcelable.Creator<HeaderLottieAnimation> CREATOR = new Parcelable.Creator<>() {
        @Override
        public HeaderLottieAnimation createFromParcel(Parcel source) {
            return new HeaderLottieAnimation(source);
        }

        @Override
        public HeaderLottieAnimation[] newArray(int size) {
            return new HeaderLottieAnimation[size];
        }
    };

    public static final String VALUE_PLAY = "play";

    public static final String VALUE_STOP = "stop";

    private String url;

    private String darkUrl;

    /**
     * ExcludeByValue hands this flag to ExcludeFalseBooleanStrategy, which decides from its value
     * whether gsonfire omits it from JSON; isAutoPlay and fullWidth use the same rule.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLoop;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isAutoPlay;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean fullWidth;

    public HeaderLottieAnimation() {
        super(WidgetType.HEADER_LOTTIE_ANIMATION);
    }

    /**
     * Must read the fields in the order writeToParcel wrote them: two strings, then three booleans
     * through ParcelUtils.
     */
    private HeaderLottieAnimation(Parcel in) {
        super(in);
        this.url = in.readString();
        this.darkUrl = in.readString();
        this.isLoop = ParcelUtils.readBoolean(in);
        this.isAutoPlay = ParcelUtils.readBoolean(in);
        this.fullWidth = ParcelUtils.readBoolean(in);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof HeaderLottieAnimation from) {
            this.url = from.url;
            this.darkUrl = from.darkUrl;
            this.isLoop = from.isLoop;
            this.isAutoPlay = from.isAutoPlay;
            this.fullWidth = from.fullWidth;
        }
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        switch (property) {
            case URL -> {
                this.url = propertyValue;
                this.darkUrl = propertyValue;
                return true;
            }
            case LOOP -> {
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

    public void setDarkUrl(String darkUrl) {
        this.darkUrl = darkUrl;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            this.url = darkUrl;
        }
        return url;
    }

    public String getDarkUrl() {
        // Falls back to url when darkUrl is null or empty and stores it, so with darkUrl null and
        // url "b" both fields end up "b".
        if (TextUtils.isEmpty(darkUrl)) {
            this.darkUrl = url;
        }
        return darkUrl;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean loop) {
        isLoop = loop;
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    @Override
    public boolean isFullWidth() {
        return fullWidth;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    @Override
    public void init() {
        super.init();
        isLoop = true;
        isAutoPlay = true;
    }

    @Override
    public boolean isNoValue() {
        var val = this.url;
        if (val == null || val.isEmpty()) {
            val = this.darkUrl;
            return val == null || val.isEmpty();
        }
        return false;
    }

    @Override
    public boolean isChanged() {
        return !isLoop
                || !isAutoPlay
                || fullWidth
                || url != null
                || darkUrl != null
                || super.isChanged();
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
        HeaderLottieAnimation that = (HeaderLottieAnimation) o;
        if (isLoop != that.isLoop) {
            return false;
        }
        if (isAutoPlay != that.isAutoPlay) {
            return false;
        }
        if (fullWidth != that.fullWidth) {
            return false;
        }
        if (!Objects.equals(url, that.url)) {
            return false;
        }
        return  Objects.equals(darkUrl, that.darkUrl);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        dest.writeString(this.darkUrl);
        ParcelUtils.writeBoolean(dest, this.isLoop);
        ParcelUtils.writeBoolean(dest, this.isAutoPlay);
        ParcelUtils.writeBoolean(dest, this.fullWidth);
    }

}
