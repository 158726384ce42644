/*
 * Models an image display widget: a list of image URLs, a parallel dark-theme URL list, and
 * display settings (source, scaling, opacity, scale, rotation). addUrl and removeUrl keep the dark
 * list index-aligned with the main list. setProperty applies text commands from hardware messages
 * and records the URLs it touched in changedUrls until clearChangedUrls is called. copy, equals
 * and the Parcel write/read pair each handle the fields explicitly, so a new field has to be added
 * to each of them.
 */
package cc.zenbefen.model.core.widget.displays.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.ExcludeByValue;

import app.util2.NumberParser;

public class Image extends OnePinWidget implements HasThemeSettings {

    public static final String ASSETS_SCHEME = "assets";
    public static final String ASSETS_PREFIX = ASSETS_SCHEME + "://";
    public static final String ASSETS_URI = "file:///android_asset/";

    private ImageSource source = ImageSource.URL;

    private ImageScaling scaling = ImageScaling.FIT;

    private String[] urls = new String[0];
    /**
     * Null means no separate dark list exists; getDarkUrls then fills it lazily with a copy of
     * urls, which also makes isChanged report true.
     */
    private String[] darkUrls;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean handleOutOfRangeAsEmpty;

    private int opacity = 100;

    private int scale = 100;

    private int rotation = 0;

    /**
     * Transient, so it is neither serialized nor parcelled; it holds the URLs touched by the last
     * URLS or URL command, or null after clearChangedUrls.
     */
    private transient String[] changedUrls;

    public Image() {
        super(WidgetType.IMAGE);
    }

    /**
     * When there is no dark list yet, it is created by copying urls after the append, so it
     * already contains the new URL; otherwise the URL is appended so the indexes of both lists
     * still match.
     */
    public void addUrl(String url) {
        this.urls = ArrayUtils.add(urls, url);
        if (darkUrls == null) {
            darkUrls = ArrayUtils.clone(urls);
        } else {
            darkUrls = ArrayUtils.add(darkUrls, url);
        }
    }

    /**
     * Only the three runtime display values return to their field defaults here; urls, darkUrls,
     * source and scaling are left to super.clear.
     */
    @Override
    public void clear() {
        super.clear();
        this.opacity = 100;
        this.scale = 100;
        this.rotation = 0;
    }

    public void clearChangedUrls() {
        this.changedUrls = null;
    }

    /**
     * The arrays are cloned so the two widgets never share a URL array; cloning a null dark list
     * yields null, so "no dark list" carries over.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Image) {
            Image image = (Image) widget;
            this.source = image.source;
            this.scaling = image.scaling;
            this.handleOutOfRangeAsEmpty = image.handleOutOfRangeAsEmpty;
            this.urls = ArrayUtils.clone(image.urls);
            this.darkUrls = ArrayUtils.clone(image.darkUrls);
            this.opacity = image.opacity;
            this.scale = image.scale;
            this.rotation = image.rotation;
        }
    }

    /**
     * Opacity, scale and rotation are not compared, so two images differing only in those are
     * equal.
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

        Image image = (Image) o;

        return source == image.source
                && scaling == image.scaling
                && handleOutOfRangeAsEmpty == image.handleOutOfRangeAsEmpty
                && Arrays.equals(urls, image.urls)
                && Arrays.equals(darkUrls, image.darkUrls);
    }

    public String[] getChangedUrls() {
        return changedUrls;
    }

    public String[] getDarkUrls() {
        if (darkUrls == null) {
            darkUrls = ArrayUtils.clone(urls);
        }
        return darkUrls;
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
     * Reports a change when any saved setting differs from its field default (URL source, FIT
     * scaling, empty urls, no dark list, flag off); opacity, scale and rotation are not checked.
     */
    @Override
    public boolean isChanged() {
        if (source != ImageSource.URL || scaling != ImageScaling.FIT || urls.length != 0 || darkUrls != null) {
            return true;
        }
        if (handleOutOfRangeAsEmpty) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isHandleOutOfRangeAsEmpty() {
        return handleOutOfRangeAsEmpty;
    }

    /**
     * ArrayUtils.remove throws when index is outside urls. The dark list is shortened only when it
     * has that index; for example, with 3 urls, 2 dark URLs and index 2, only urls shrinks.
     */
    public void removeUrl(int index) {
        this.urls = ArrayUtils.remove(urls, index);
        if (darkUrls != null && darkUrls.length > index) {
            darkUrls = ArrayUtils.remove(darkUrls, index);
        }
    }

    public void setHandleOutOfRangeAsEmpty(boolean handleOutOfRangeAsEmpty) {
        this.handleOutOfRangeAsEmpty = handleOutOfRangeAsEmpty;
    }

    /**
     * Returns true when the property was handled, even if the value changed nothing; unknown
     * properties go to the superclass.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        String[] values;
        switch (property) {
            case OPACITY:
                // An unparsable value falls back to 100 and the result is clamped to 0..100, so
                // "150" gives 100 and "-5" gives 0.
                this.opacity = NumberParser.parseInt(propertyValue, 100);
                this.opacity = Math.min(100, Math.max(opacity, 0));
                return true;
            case SCALE:
                // Unlike opacity, an unparsable scale falls back to 0 before clamping to 0..100.
                this.scale = NumberParser.parseInt(propertyValue, 0);
                this.scale = Math.min(100, Math.max(scale, 0));
                return true;
            case ROTATION:
                // Rotation is stored as parsed, with no range limit.
                this.rotation = NumberParser.parseInt(propertyValue, 0);
                return true;
            case URLS :
                values = HardwareMessage.split(propertyValue);
                // A lone "clr" empties both lists; changedUrls gets the old list, or null when it
                // was already empty, and a missing dark list stays missing.
                if (values.length == 1 && "clr".equalsIgnoreCase(values[0])) {
                    changedUrls = urls.length == 0 ? null : ArrayUtils.clone(urls);
                    this.urls = new String[0];
                    if (darkUrls != null) {
                        this.darkUrls = new String[0];
                    }
                    return true;
                }
                if (values.length == 2) {
                    if (values[0].startsWith("http")) {
                        // urls and darkUrls are assigned the same array here, while changedUrls
                        // gets its own copy.
                        this.urls = values;
                        if (darkUrls != null) {
                            this.darkUrls = values;
                        }
                        changedUrls = ArrayUtils.clone(values);
                    } else if (values[1].startsWith("http")) {
                        final int pos = NumberParser.parseInt(values[0], -1);
                        if (pos >= 0 && pos < urls.length && !TextUtils.isEmpty(values[1])) {
                            this.urls[pos] = values[1];
                            if (darkUrls != null) {
                                this.darkUrls[pos] = values[1];
                            }
                            changedUrls = new String[] {values[1]};
                        }
                    }
                    return true;
                } else if (values.length > 0) {
                    this.urls = values;
                    if (darkUrls != null) {
                        this.darkUrls = values;
                    }
                    changedUrls = ArrayUtils.clone(values);
                    return true;
                }
                // Reached only when the split yields no values.
                return false;
            case URL:
                values = HardwareMessage.split(propertyValue);
                if (values.length == 1 && "clr".equalsIgnoreCase(values[0])) {
                    changedUrls = urls.length == 0 ? null : ArrayUtils.clone(urls);
                    this.urls = new String[0];
                    if (darkUrls != null) {
                        this.darkUrls = new String[0];
                    }
                    return true;
                }
                // URL always expects an index and a URL; unlike URLS, the second value is not
                // checked for an "http" prefix.
                if (values.length != 2) {
                    return false;
                }
                int position = NumberParser.parseInt(values[0], -1);
                // An out-of-range index or an empty URL leaves everything unchanged, yet true is
                // still returned.
                if (position >= 0 && position < urls.length && !TextUtils.isEmpty(values[1])) {
                    this.urls[position] = values[1];
                    if (darkUrls != null) {
                        this.darkUrls[position] = values[1];
                    }
                    changedUrls = new String[] {values[1]};
                }
                return true;
            default:
                return super.setProperty(property, propertyValue);
        }
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    /**
     * Write order must match the Parcel constructor exactly. Enums are written as ordinals, with
     * -1 for null, so reordering ImageSource or ImageScaling constants changes what a stored
     * ordinal means.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(source == null ? -1 : source.ordinal());
        dest.writeInt(scaling == null ? -1 : scaling.ordinal());
        dest.writeStringArray(this.urls);
        dest.writeStringArray(this.darkUrls);
        dest.writeInt(this.opacity);
        dest.writeInt(this.scale);
        dest.writeInt(this.rotation);
        dest.writeInt(this.handleOutOfRangeAsEmpty ? 1 : 0);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; -1 restores a null enum.
     */
    protected Image(Parcel in) {
        super(in);
        int tmpSource = in.readInt();
        this.source = tmpSource == -1 ? null : ImageSource.values()[tmpSource];
        int tmpScaling = in.readInt();
        this.scaling = tmpScaling == -1 ? null : ImageScaling.values()[tmpScaling];
        this.urls = in.createStringArray();
        this.darkUrls = in.createStringArray();
        this.opacity = in.readInt();
        this.scale = in.readInt();
        this.rotation = in.readInt();
        // The flag is written as 1 or 0, so only 1 reads back as true.
        this.handleOutOfRangeAsEmpty = in.readInt() == 1;
    }

    /**
     * Android uses this creator to rebuild Image instances and arrays from a Parcel.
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
