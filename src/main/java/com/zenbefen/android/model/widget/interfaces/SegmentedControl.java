/*
 * Models a segmented control widget on one pin whose segments are text labels, on top of
 * ColorOnePinWidget. Labels come from setLabels, from init with MIN_COUNT null slots, or from
 * setProperty, which splits a single string and ignores an empty result. getLabels replaces a
 * missing or too short array with MIN_COUNT null slots. isChanged treats that all-null two-slot
 * array as the default.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;

import org.apache.commons.lang3.a_2;

public class SegmentedControl extends ColorOnePinWidget {

    public static final int MIN_COUNT = 2;

    public static final int MAX_COUNT = 5;

    /**
     * Unset slots hold null, not empty strings, and null is what isChanged tests for.
     */
    private String[] labels;

    public SegmentedControl() {
        super(WidgetType.SEGMENTED_CONTROL);
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof SegmentedControl) {
            SegmentedControl segmentedControl = (SegmentedControl) newWidget;
            labels = a_2.j(segmentedControl.labels);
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

        SegmentedControl that = (SegmentedControl) o;

        return Arrays.equals(labels, that.labels);
    }

    @Override
    public boolean isChanged() {
        // Reads the field directly, so labels must already be set by init, getLabels, setLabels or
        // a parcel. Example: {null, null} falls through to the parent, while {"A", null} or any
        // array of three or more returns true.
        if (labels.length > MIN_COUNT) {
            return true;
        } else {
            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {
                    return true;
                }
            }
        }
        return super.isChanged();
    }

    public String[] getLabels() {
        // A one-element array is also replaced, so labels set with fewer than MIN_COUNT entries
        // are discarded on the next read.
        if (labels == null || labels.length < MIN_COUNT) {
            labels = new String[MIN_COUNT];
        }
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    @Override
    public void init() {
        super.init();
        labels = new String[MIN_COUNT];
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.LABELS) {
            String[] labels = HardwareMessage.split(propertyValue);
            // An empty split leaves the current labels untouched and returns false, so the caller
            // sees the property as not applied.
            if (labels.length != 0) {
                this.labels = labels;
                return true;
            } else {
                return false;
            }
        } else {
            return super.setProperty(property, propertyValue);
        }
    }

    //------------------ Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Paired with createStringArray in the Parcel constructor.
        dest.writeStringArray(this.labels);
    }

    protected SegmentedControl(Parcel in) {
        super(in);
        this.labels = in.createStringArray();
    }

    public static final Parcelable.Creator<SegmentedControl> CREATOR = new Parcelable.Creator<SegmentedControl>() {
        @Override
        public SegmentedControl createFromParcel(Parcel source) {
            return new SegmentedControl(source);
        }

        @Override
        public SegmentedControl[] newArray(int size) {
            return new SegmentedControl[size];
        }
    };
}
