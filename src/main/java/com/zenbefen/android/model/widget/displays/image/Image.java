/*
 * Holds the settings of a one-pin IMAGE widget: source, scaling, a URL list, opacity, scale,
 * rotation and a flag for out-of-range values. setProperty parses string updates: it limits
 * opacity and scale to 0..100, takes rotation as given, and edits the URL list through the URL and
 * URLS commands. Each URL change records the new or cleared URLs in the transient changedUrls,
 * which a caller reads through getChangedUrls and resets with clearChangedUrls. copy and the
 * Parcel pair carry the persisted fields but not changedUrls.
 */
package com.zenbefen.android.model.widget.displays.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;

import utils.NumberParser;
import utils.StringUtils;

import org.apache.commons.lang3.ArrayUtils;

public class Image extends OnePinWidget {

    public static final String ASSETS_SCHEME = "assets";
    public static final String ASSETS_URI = "file:///android_asset/";
    public static final String ASSETS_PREFIX = "assets://";

    private ImageSource source = ImageSource.URL;

    private ImageScaling scaling = ImageScaling.FIT;
    /**
     * False by default; isChanged counts it when true.
     */
    private boolean handleOutOfRangeAsEmpty;

    private String[] urls = new String[0];
    /**
     * Null means no pending URL changes. It is not copied, compared or parcelled.
     */
    private transient String[] changedUrls;

    /**
     * Opacity and scale are percentages with a default of 100. setProperty keeps them within
     * 0..100, while the direct setters store whatever they are given.
     */
    private int opacity = 100;
    private int scale = 100;
    private int rotation = 0;

    public Image() {
        super(WidgetType.IMAGE);
    }

    /**
     * Resets only the three display numbers beyond the base state; source, scaling and the URL
     * list are kept.
     */
    @Override
    public void clear() {
        super.clear();
        opacity = 100;
        scale = 100;
        rotation = 0;
    }

    public void clearChangedUrls() {
        this.changedUrls = null;
    }

    /**
     * Copies only when the source is an Image. The URL array is cloned, and changedUrls is left as
     * it is.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Image) {
            Image other = (Image) widget;

            this.source = other.source;
            this.scaling = other.scaling;
            this.handleOutOfRangeAsEmpty = other.handleOutOfRangeAsEmpty;
            this.urls = ArrayUtils.clone(other.urls);

            this.opacity = other.opacity;
            this.scale = other.scale;
            this.rotation = other.rotation;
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
        Image image = (Image) o;
        return source == image.source && scaling == image.scaling && handleOutOfRangeAsEmpty == image.handleOutOfRangeAsEmpty && Arrays.equals(urls, image.urls);
    }

    public String[] getChangedUrls() {
        return changedUrls;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getRotation() {
        return rotation;
    }

    public int getScale() {
        return scale;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public ImageSource getSource() {
        return source;
    }

    public String[] getUrls() {
        return urls;
    }

    /**
     * Opacity, scale and rotation do not count toward a change here.
     */
    @Override
    public boolean isChanged() {
        return source != ImageSource.URL
                || scaling != ImageScaling.FIT
                || urls.length != 0
                || handleOutOfRangeAsEmpty
                || super.isChanged();
    }

    public boolean isHandleOutOfRangeAsEmpty() {
        return handleOutOfRangeAsEmpty;
    }

    public void setHandleOutOfRangeAsEmpty(boolean handleOutOfRangeAsEmpty) {
        this.handleOutOfRangeAsEmpty = handleOutOfRangeAsEmpty;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String newValue) {
        switch (property) {
            case OPACITY: {
                // Unparseable input falls back to 100 and is then clamped: "150" gives 100, "-5"
                // gives 0 and "abc" gives 100.
                opacity = NumberParser.parseInt(newValue, 100);
                opacity = Math.max(opacity, 0);
                opacity = Math.min(opacity, 100);
                return true;
            }
            case SCALE: {
                // Unlike opacity, unparseable input gives 0.
                scale = NumberParser.parseInt(newValue, 0);
                scale = Math.max(scale, 0);
                scale = Math.min(scale, 100);
                return true;
            }
            case ROTATION: {
                // No range is applied, so "720" is stored as 720, and unparseable input gives 0.
                rotation = NumberParser.parseInt(newValue, 0);
                return true;
            }
            case URL: {
                // Splits the value with HardwareMessage.split. A single "clr", in any case,
                // empties the list; a pair sets one entry; any other count returns false.
                String[] urls = HardwareMessage.split(newValue);
                int length = urls.length;

                if (length == 1 && "clr".equalsIgnoreCase(urls[0])) {
                    // The old list is reported as changed so that displayed images can be dropped;
                    // an already empty list leaves null.
                    this.changedUrls = this.urls.length != 0 ? ArrayUtils.clone(this.urls) : null;
                    this.urls = new String[0];
                    return true;
                }

                if (length == 2) {
                    // The index is 1-based: "2" targets urls[1]. An index outside the list or an
                    // empty URL changes nothing, yet true is still returned.
                    int position = NumberParser.parseInt(urls[0], 0) - 1;

                    if (position >= 0 && position < this.urls.length && !StringUtils.isEmpty(urls[1])) {
                        this.urls[position] = urls[1];
                        this.changedUrls = new String[]{urls[1]};
                    }

                    return true;
                }

                return false;
            }
            case URLS: {
                // Like URL, but URLS can also replace the whole list. The "clr" handling is the
                // same.
                String[] urls = HardwareMessage.split(newValue);
                int length = urls.length;

                if (length == 1 && "clr".equalsIgnoreCase(urls[0])) {
                    this.changedUrls = this.urls.length != 0 ? ArrayUtils.clone(this.urls) : null;
                    this.urls = new String[0];
                    return true;
                }

                if (length == 2) {
                    // A pair whose first part starts with "http" is taken as a two-item list. If
                    // only the second part starts with "http", the pair is read as a 1-based index
                    // and a URL, as in URL. If neither part does, nothing changes, but true is
                    // still returned.
                    if (urls[0].startsWith("http")) {
                        this.urls = urls;
                        this.changedUrls = ArrayUtils.clone(urls);
                    } else if (urls[1].startsWith("http")) {
                        int position = NumberParser.parseInt(urls[0], 0) - 1;
                        if (position >= 0 && position < this.urls.length && !StringUtils.isEmpty(urls[1])) {
                            this.urls[position] = urls[1];
                            this.changedUrls = new String[]{urls[1]};
                        }
                    }
                    return true;
                }

                // One non-"clr" part, or three or more parts, replaces the whole list; for
                // example, three parts give a list of three URLs.
                if (length > 0) {
                    this.urls = urls;
                    this.changedUrls = ArrayUtils.clone(this.urls);
                    return true;
                }

                // Reached only when the split yields no parts.
                return false;
            }
            default:
                return super.setProperty(property, newValue);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    /**
     * Write order must match the Image(Parcel) read order. Enums are written by ordinal with -1
     * for null, the flag is written as an int 1 or 0, and changedUrls is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.source == null ? -1 : this.source.ordinal());
        dest.writeInt(this.scaling == null ? -1 : this.scaling.ordinal());
        dest.writeStringArray(this.urls);
        dest.writeInt(this.opacity);
        dest.writeInt(this.scale);
        dest.writeInt(this.rotation);
        dest.writeInt(this.handleOutOfRangeAsEmpty ? 1 : 0);
    }

    /**
     * Reads in writeToParcel's order. Ordinals index values(), so reordering ImageSource or
     * ImageScaling breaks stored parcels.
     */
    protected Image(Parcel in) {
        super(in);
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : ImageSource.values()[tmpSource];
        int tmpScaling = in.readInt();
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
        this.urls = in.createStringArray();
        this.opacity = in.readInt();
        this.scale = in.readInt();
        this.rotation = in.readInt();
        this.handleOutOfRangeAsEmpty = in.readInt() == 1;
    }

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
