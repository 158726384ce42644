/*
 * Models an icon widget holding a list of icon names and a display size on top of the colored
 * one-pin widget state. Besides copy, equality, the changed check and parceling, it accepts ICONS
 * property updates that replace one existing slot by index, and it leaves other properties to the
 * superclass.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;

import util.NumberParser;

import org.apache.commons.lang3.a_2;

public class Icon extends ColorOnePinWidget {

    /**
     * Default size; isChanged counts any other value as a change.
     */
    public static final int DEFAULT_ICON_SIZE = 75;

    private String[] icons = new String[0];
    private int iconSize = DEFAULT_ICON_SIZE;

    public Icon() {
        super(WidgetType.ICON);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Icon) {
            Icon otherWidget = (Icon) widget;
            this.icons = a_2.j(otherWidget.icons);
            this.iconSize = otherWidget.iconSize;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        Icon icon = (Icon) o;
        return iconSize == icon.iconSize &&
                Arrays.equals(icons, icon.icons);
    }

    public int getIconSize() {
        return iconSize;
    }

    public String[] getIcons() {
        return icons;
    }

    @Override
    public boolean isChanged() {
        // Any stored icon name, or a size other than 75, marks the widget as changed before the
        // superclass is consulted.
        if (icons.length > 0 || iconSize != DEFAULT_ICON_SIZE
                ) {
            return true;
        }
        return super.isChanged();
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * Stores the caller's array itself, so later edits to that array show up in this widget.
     */
    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.ICONS) {
            // value is "index<separator>iconName"; replaces an existing icon slot
            String[] data = HardwareMessage.split(propertyValue);
            boolean result = false;
            // Example: with three slots, index 2 overwrites icons[2] and returns true, while an
            // index outside 0..2, or a value that does not split into exactly two parts, changes
            // nothing and returns false; this method does not grow the array.
            if (data.length == 2) {
                int index = NumberParser.parseInt(data[0], -1);
                if (index >= 0 && index < icons.length) {
                    result = true;
                    icons[index] = data[1];
                }
            }
            return result;
        } else {
            return super.setProperty(property, propertyValue);
        }
    }

    //---------------------// Parcelable stuff //----------------------//

    protected Icon(Parcel in) {
        super(in);
        // Read order mirrors writeToParcel: the name array first, then the size.
        this.icons = in.createStringArray();
        this.iconSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.icons);
        dest.writeInt(this.iconSize);
    }

    /**
     * Android framework hook that rebuilds an Icon through the Parcel constructor.
     */
    public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel source) {
            return new Icon(source);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
}
