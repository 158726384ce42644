/*
 * Adds a color, and a flag saying whether that color is the default, to a ranged single-pin
 * widget, implementing ColorWidget on top of RangedOnePinWidget. One Color object holds the color
 * and is changed in place by setColor, initTheme and copy. copy, the parcel write and read, and
 * equals all run the parent's logic first and then process the color and flag, which are read back
 * in the order they are written.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.Objects;

public abstract class ColorRangedOnePinWidget extends RangedOnePinWidget implements ColorWidget {

    private Color color;
    private boolean isDefaultColor;

    public ColorRangedOnePinWidget(WidgetType type) {
        super(type);
        this.color = new Color();
        setDefaultColor(true);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Copies the theme color for this widget type into the Color object; isDefaultColor keeps
        // its current value.
        setColor(getType().getDefaultColor(theme));
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        this.isDefaultColor = defaultColor;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Other widgets carry no color, so copying from them leaves this widget's color and flag
        // as they were.
        if (source instanceof ColorWidget) {
            ColorWidget newColor = (ColorWidget) source;
            this.color.set(newColor.getColor());
            this.isDefaultColor = newColor.isDefaultColor();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.color, flags);
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
    }

    protected ColorRangedOnePinWidget(Parcel in) {
        super(in);
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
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
        ColorRangedOnePinWidget that = (ColorRangedOnePinWidget) o;
        // Equality checks the parent's fields and the color only; the default flag is ignored.
        return Objects.equals(color, that.color);
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

}
