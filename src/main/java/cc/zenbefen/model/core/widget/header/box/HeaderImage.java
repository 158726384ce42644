/*
 * Header box widget that shows one image chosen from a list of theme URLs. With a data stream
 * bound (id above zero), updateHeaderValue turns the stream value, offset by the widget minimum,
 * into an index into urls; without one, the first URL is shown. setProperty handles URLS and URL
 * commands split by HardwareMessage.split. URLS also saves the replaced URLs in changedUrls, which
 * callers read and then reset with clearChangedUrls. currentUrl and changedUrls are runtime state,
 * so they are left out of parceling, copy and equals.
 */
package cc.zenbefen.model.core.widget.header.box;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util2.NumberParser;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeUrl;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.image.ImageScaling;
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Arrays;


import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.ExcludeByValue;

public class HeaderImage extends HeaderOnePinWidget implements HasThemeSettings, HeaderBoxWidget {

    /**
     * Shared zero-length default. Code assigns a new array to urls instead of writing into this
     * one.
     */
    private static final ThemeUrl[] EMPTY = new ThemeUrl[0];

    public static final Parcelable.Creator<HeaderImage> CREATOR = new Parcelable.Creator<>() {
        @Override
        public HeaderImage createFromParcel(Parcel source) {
            return new HeaderImage(source);
        }

        @Override
        public HeaderImage[] newArray(int size) {
            return new HeaderImage[size];
        }
    };

    /**
     * FILL is the default that isChanged compares against.
     */
    private ImageScaling scaling = ImageScaling.FILL;

    private ThemeUrl[] urls = EMPTY;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean handleOutOfRangeAsEmpty;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean fullWidth;

    /**
     * Runtime image picked by updateHeaderValue, addUrl or copyValue. It is never parceled.
     */
    private transient ThemeUrl currentUrl;

    /**
     * URLs replaced by the last URLS command, or null when none were replaced.
     */
    private transient ThemeUrl[] changedUrls;

    public HeaderImage() {
        super(WidgetType.HEADER_IMAGE);
    }

    /**
     * Reads this class's fields after the superclass's, in the order writeToParcel writes them.
     */
    private HeaderImage(Parcel source) {
        super(source);
        int ordinal = source.readInt();
        this.scaling = ordinal == -1 ? null : ImageScaling.values()[ordinal];
        this.urls = source.createTypedArray(ThemeUrl.CREATOR);
        this.handleOutOfRangeAsEmpty = source.readByte() != 0;
        this.fullWidth = source.readByte() != 0;
    }

    /**
     * Copies configuration only. The urls array is cloned so the two widgets do not share slots,
     * and currentUrl is carried over separately by copyValue.
     */
    @Override
    public void copy(Widget oldWidget) {
        super.copy(oldWidget);
        if (oldWidget instanceof HeaderImage oldImage) {
            this.scaling = oldImage.scaling;
            this.handleOutOfRangeAsEmpty = oldImage.handleOutOfRangeAsEmpty;
            this.fullWidth = oldImage.fullWidth;
            this.urls = ThemeUrl.clone(oldImage.urls);
        }
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof HeaderImage headerImage) {
            this.currentUrl = headerImage.currentUrl;
        }
    }

    public ThemeUrl[] getChangedUrls() {
        return changedUrls;
    }

    public void clearChangedUrls() {
        this.changedUrls = null;
    }

    /**
     * Any field that differs from its default (FILL scaling, no urls, the flag off) marks the
     * widget as changed before the superclass is asked.
     */
    @Override
    public boolean isChanged() {
        if (scaling != ImageScaling.FILL) {
            return true;
        }
        if (urls.length != 0) {
            return true;
        }
        if (handleOutOfRangeAsEmpty) {
            return true;
        }

        return super.isChanged();
    }

    /**
     * Depends only on currentUrl, even for an unbound widget whose getCurrentUrl would return
     * urls[0].
     */
    @Override
    public boolean isNoValue() {
        return currentUrl == null;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public ThemeUrl[] getUrls() {
        return urls;
    }

    /**
     * A bound widget (id above zero) returns the value-driven currentUrl, while an unbound one
     * returns the first configured URL or null when there is none.
     */
    public ThemeUrl getCurrentUrl() {
        if (getDataStreamId() > 0) {
            return currentUrl;
        } else {
            if (urls.length == 0) {
                return null;
            }
            return urls[0];
        }
    }

    @Override
    public boolean isFullWidth() {
        return fullWidth;
    }

    public boolean isHandleOutOfRangeAsEmpty() {
        return handleOutOfRangeAsEmpty;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setHandleOutOfRangeAsEmpty(boolean handleOutOfRangeAsEmpty) {
        this.handleOutOfRangeAsEmpty = handleOutOfRangeAsEmpty;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    /**
     * ArrayUtils.remove returns a new array and throws for a position outside the array.
     */
    public void removeUrl(int urlPosition) {
        urls = ArrayUtils.remove(urls, urlPosition);
    }

    /**
     * Appends into a new array. An unbound widget with no current image takes the added URL as
     * current.
     */
    public void addUrl(ThemeUrl url) {
        urls = ArrayUtils.add(urls, url);
        if (currentUrl == null && getDataStreamId() <= 0) {
            currentUrl = url;
        }
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case URLS -> {
                //"clr" clears all urls, "index,url" replaces one url, a list of urls replaces all of them
                String[] values = HardwareMessage.split(value);
                // "clr" saves a snapshot of the old list in changedUrls, or null if the list was
                // empty, then empties it.
                if (values.length == 1 && "clr".equalsIgnoreCase(values[0])) {
                    changedUrls = urls.length == 0 ? null : ThemeUrl.clone(urls);
                    urls = EMPTY;
                    return true;
                } else if (values.length == 2) {
                    if (values[0].startsWith("http")) {
                        changedUrls = urls.length == 0 ? null : ThemeUrl.clone(urls);
                        urls = Arrays.stream(values)
                                .map(ThemeUrl::new)
                                .toArray(ThemeUrl[]::new);
                    } else if (values[1].startsWith("http")) {
                        int position = NumberParser.parseInt(values[0], -1);
                        if (position >= 0 && position < urls.length && !TextUtils.isEmpty(values[1])) {
                            changedUrls = new ThemeUrl[] {urls[position]};
                            urls[position] = new ThemeUrl(values[1]);
                        }
                    }
                    return true;
                } else if (values.length > 0) {
                    changedUrls = urls.length == 0 ? null : ThemeUrl.clone(urls);
                    this.urls = Arrays.stream(values).map(ThemeUrl::new).toArray(ThemeUrl[]::new);
                    return true;
                }
                // Reached only when the split yields no values.
                return false;
            }
            // Same commands as URLS except the whole-list replacement, and changedUrls is not
            // touched. A single non-"clr" value or three or more values return false.
            case URL -> {
                String[] values = HardwareMessage.split(value);
                if (values.length == 1 && "clr".equalsIgnoreCase(values[0])) {
                    this.urls = EMPTY;
                    return true;
                } else if (values.length == 2) {
                    int position = NumberParser.parseInt(values[0], -1);
                    if (position >= 0 && position < urls.length && !TextUtils.isEmpty(values[1])) {
                        urls[position] = new ThemeUrl(values[1]);
                    }
                    return true;
                }
                return false;
            }
            default -> {
                return super.setProperty(property, value);
            }
        }
    }

    @Override
    public void updateHeaderValue(ValueDataStream valueDataStream) {
        super.updateHeaderValue(valueDataStream);
        if (urls.length == 0) {
            currentUrl = null;
            return;
        }
        // With no stream the first URL is shown, as it is for an unbound widget.
        if (valueDataStream == null) {
            currentUrl = urls[0];
        } else {
            int index = NumberParser.parseInt(getValue(), (int) valueDataStream.getWidgetMin()) - (int) valueDataStream.getWidgetMin();
            if (handleOutOfRangeAsEmpty) {
                if (index < 0 || index >= urls.length) {
                    currentUrl = null;
                    return;
                }
            } else {
                index = Math.max(0, Math.min(index, urls.length - 1));
            }

            // Stores a copy, so later edits to the urls entry do not reach currentUrl.
            currentUrl = new ThemeUrl(urls[index]);
        }
    }

    /**
     * Order must mirror the private Parcel constructor. A null scaling is written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
        dest.writeTypedArray(this.urls, flags);
        dest.writeByte(this.handleOutOfRangeAsEmpty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullWidth ? (byte) 1 : (byte) 0);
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
        HeaderImage that = (HeaderImage) o;
        return scaling == that.scaling
                && handleOutOfRangeAsEmpty == that.handleOutOfRangeAsEmpty
                && fullWidth == that.fullWidth
                && Arrays.equals(urls, that.urls);
    }
}
