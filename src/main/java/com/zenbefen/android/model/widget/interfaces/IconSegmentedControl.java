/*
 * Models a widget on one pin that shows a row of icon segments, keeping icon names in a String
 * array on top of the color and pin state of ColorOnePinWidget. Each override first calls the
 * superclass and then handles the icons array, so copy, equals and parceling add to the parent
 * state and do not replace it. init gives a fresh widget MIN_COUNT empty slots. isChanged reports
 * a change as soon as there are more than MIN_COUNT slots.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;

import org.apache.commons.lang3.a_2;

public class IconSegmentedControl extends ColorOnePinWidget {

    /**
     * MIN_COUNT is the number of slots init gives a fresh widget, and the count isChanged treats
     * as the default.
     */
    public static final int MIN_COUNT = 2;
    public static final int MAX_COUNT = 5;

    /**
     * Can be null before init or after a parcel that carried a null array; isChanged checks for
     * null, and getIcons returns the field as it is.
     */
    private String[] icons;

    public IconSegmentedControl() {
        super(WidgetType.ICON_SEGMENTED_CONTROL);
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof IconSegmentedControl) {
            IconSegmentedControl iconSegmentedControl = (IconSegmentedControl) newWidget;
            // This runs only when the source is the same class, so copying from another widget
            // type leaves this widget's icons as they were.
            icons = a_2.j(iconSegmentedControl.icons);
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

        IconSegmentedControl that = (IconSegmentedControl) o;

        return Arrays.equals(icons, that.icons);
    }

    @Override
    public boolean isChanged() {
        // Example: after init the array has 2 slots, 2 > 2 is false, and the parent decides; a
        // third slot makes this true even while every slot is empty.
        if (icons != null && icons.length > MIN_COUNT) {
            return true;
        }
        return super.isChanged();
    }

    public String[] getIcons() {
        return icons;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public void init() {
        super.init();
        icons = new String[MIN_COUNT];
    }

    //------------------ Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay in step with the Parcel constructor, which reads the array straight after the
        // superclass state.
        dest.writeStringArray(this.icons);
    }

    protected IconSegmentedControl(Parcel in) {
        super(in);
        this.icons = in.createStringArray();
    }

    public static final Parcelable.Creator<IconSegmentedControl> CREATOR = new Parcelable.Creator<IconSegmentedControl>() {
        @Override
        public IconSegmentedControl createFromParcel(Parcel source) {
            return new IconSegmentedControl(source);
        }

        @Override
        public IconSegmentedControl[] newArray(int size) {
            return new IconSegmentedControl[size];
        }
    };
}
