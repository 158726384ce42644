/*
 * Models a themable on/off switch widget by adding three colours to the AbstractSwitch state: the
 * background when off, the background when on, and the handle. The colours live in Color holder
 * objects that are set in place, exposed as plain ints, assigned from the theme by initTheme, and
 * written to and read from a Parcel in one fixed order.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

public class Switch extends AbstractSwitch implements ThemableWidget {

    /**
     * The three holders are created in the constructor and only replaced by the Parcel
     * constructor. The setters and copy change their contents in place.
     */
    private Color offBackgroundColor;
    private Color onBackgroundColor;
    private Color handleColor;

    public Switch() {
        super(WidgetType.SWITCH);
        this.offBackgroundColor = new Color();
        this.onBackgroundColor = new Color();
        this.handleColor = new Color();
    }

    /**
     * Colours are only taken over when the source is a Switch. They are set into this widget's own
     * holders, so no holder object is shared with the source.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Switch) {
            Switch aSwitch = (Switch) widget;

            this.offBackgroundColor.set(aSwitch.offBackgroundColor);
            this.onBackgroundColor.set(aSwitch.onBackgroundColor);
            this.handleColor.set(aSwitch.handleColor);
        }
    }

    /**
     * The handle takes the theme's primary colour, the on background its positive colour and the
     * off background its critical colour.
     */
    @Override
    public void initTheme(AppTheme theme) {
        handleColor.set(theme.getPrimaryColor());
        onBackgroundColor.set(theme.getPositiveColor());
        offBackgroundColor.set(theme.getCriticalColor());
    }

    /**
     * Exact runtime class, then the superclass's fields, then the three colour holders through
     * their own equals.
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
        Switch aSwitch = (Switch) o;
        return Objects.equals(offBackgroundColor, aSwitch.offBackgroundColor) &&
                Objects.equals(onBackgroundColor, aSwitch.onBackgroundColor) &&
                Objects.equals(handleColor, aSwitch.handleColor);
    }

    /**
     * Returns the handle colour as a packed int through the holder's getInt.
     */
    public int getHandleColor() {
        return handleColor.getInt();
    }

    public int getOffBackgroundColor() {
        return offBackgroundColor.getInt();
    }

    public int getOnBackgroundColor() {
        return onBackgroundColor.getInt();
    }

    public void setHandleColor(int color) {
        this.handleColor.set(color);
    }

    public void setOffBackgroundColor(int color) {
        this.offBackgroundColor.set(color);
    }

    public void setOnBackgroundColor(int color) {
        this.onBackgroundColor.set(color);
    }

    public static final Parcelable.Creator<Switch> CREATOR = new Parcelable.Creator<Switch>() {
        @Override
        public Switch createFromParcel(Parcel source) {
            return new Switch(source);
        }

        @Override
        public Switch[] newArray(int size) {
            return new Switch[size];
        }
    };

    /**
     * Colours are written off, on, handle after the superclass data, which is the order the Parcel
     * constructor reads them in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.offBackgroundColor, flags);
        dest.writeParcelable(this.onBackgroundColor, flags);
        dest.writeParcelable(this.handleColor, flags);
    }

    /**
     * Reads the three colours back in the order writeToParcel wrote them.
     */
    protected Switch(Parcel in) {
        super(in);
        this.offBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.onBackgroundColor = in.readParcelable(Color.class.getClassLoader());
        this.handleColor = in.readParcelable(Color.class.getClassLoader());
    }
}
