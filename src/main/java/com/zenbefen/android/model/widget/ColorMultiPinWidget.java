/*
 * Adds a color, and a flag saying whether that color is the default, to a widget with several
 * pins, implementing ColorWidget on top of MultiPinWidget. A single Color object holds the color,
 * and setColor, initTheme and copy update it in place. copy, the parcel write and read, and equals
 * each run the parent's logic first and then handle the color part.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;

import java.util.Objects;

public abstract class ColorMultiPinWidget extends MultiPinWidget implements ColorWidget {

    private Color color;
    private boolean isDefaultColor;

    public ColorMultiPinWidget(WidgetType type, int pinsSupported) {
        super(type, pinsSupported);
        this.color = new Color();
        this.isDefaultColor = true;
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Applies the widget type's theme color but leaves isDefaultColor unchanged.
        setColor(getType().getDefaultColor(theme));
    }

    @Override
    public void setDefaultColor(boolean defaultColor) {
        this.isDefaultColor = defaultColor;
    }

    @Override
    public void copy(Widget source) {
        super.copy(source);
        // Color fields are taken only from a source that is a ColorWidget; from any other widget
        // only the parent's fields are copied and this color stays as it was.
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

    protected ColorMultiPinWidget(Parcel in) {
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
        ColorMultiPinWidget that = (ColorMultiPinWidget) o;
        // isDefaultColor is not compared, so two widgets that differ only in that flag are equal.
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
