/*
 * Header widget holding an array of device tags. copyValue replaces the array with Tag.copy of the
 * source's tags. equals runs the superclass check first, then compares the tags element by element
 * with Arrays.equals. The parcel carries the array as a typed array after the superclass state,
 * and the parcel constructor reads it back with Tag.CREATOR.
 */
package cc.zenbefen.model.core.widget.header.other;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.Tag;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HeaderWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Arrays;

public class DeviceTags extends OnePinWidget implements HeaderWidget {

    private Tag[] tags;

    public DeviceTags() {
        super(WidgetType.DEVICE_TAGS);
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof DeviceTags) {
            DeviceTags deviceTags = (DeviceTags) widget;
            // A null source array stays null instead of becoming an empty copy.
            this.tags = deviceTags.tags == null ? null
                    : Tag.copy(deviceTags.tags);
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
        DeviceTags that = (DeviceTags) o;
        return Arrays.equals(this.tags, that.tags);
    }

    public Tag[] getTags() {
        return tags;
    }

    @Override
    public boolean isNoValue() {
        // Null and zero-length tag arrays both count as no value.
        return tags == null || tags.length == 0;
    }

    /**
     * Stores the array reference as given, without copying.
     */
    public void setTags(Tag[] tags) {
        this.tags = tags;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedArray and createTypedArray keep a null array as null across the parcel.
        dest.writeTypedArray(this.tags, flags);
    }

    protected DeviceTags(Parcel in) {
        super(in);
        this.tags = in.createTypedArray(Tag.CREATOR);
    }

    public static final Parcelable.Creator<DeviceTags> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public DeviceTags createFromParcel(Parcel source) {
                    return new DeviceTags(source);
                }

                @Override
                public DeviceTags[] newArray(int size) {
                    return new DeviceTags[size];
                }
            };
}
