/*
 * Models a button widget with optional on and off labels, a font size and a color. Values arrive
 * through setters or setProperty. setProperty handles ON_LABEL and OFF_LABEL here and hands every
 * other property to the parent button class. initTheme takes the color from this widget type's
 * theme default. copy and the parcel pair move the fields, and the parcel constructor must read
 * them in the order writeToParcel writes them.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

public final class Button extends AbstractButton implements ColorWidget, FontSizeWidget {

    /**
     * Parcelable needs this creator to rebuild a Button. It hands the parcel to the protected
     * constructor, which reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };

    private String onLabel;
    private String offLabel;

    private FontSize fontSize = FontSize.MEDIUM;

    private Color color = new Color();
    /**
     * This flag is copied and parcelled, but equals and isChanged do not consult it.
     */
    private boolean isDefaultColor = true;

    public Button() {
        super(WidgetType.BUTTON);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof Button) {
            Button button = (Button) widget;
            onLabel = button.onLabel;
            offLabel = button.offLabel;
            fontSize = button.fontSize;
            // The color value is written into this widget's own Color object, so the two buttons
            // do not end up sharing one instance.
            color.set(button.getColor());
            isDefaultColor = button.isDefaultColor();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Button is final, so checking against Button.class matches what getClass() would give.
        if (o == null || Button.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Button button = (Button) o;

        return Objects.equals(onLabel, button.onLabel)
                && Objects.equals(offLabel, button.offLabel)
                && fontSize == button.fontSize
                && Objects.equals(color, button.color);
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public String getOffLabel() {
        return offLabel;
    }

    public String getOnLabel() {
        return onLabel;
    }

    @Override
    public void initTheme(AppTheme appTheme) {
        // For instances built by the public constructor, getType() is BUTTON, so the color is that
        // type's default for the given theme.
        setColor(getType().getDefaultColor(appTheme));
    }

    @Override
    public boolean isChanged() {
        // TextUtils.isEmpty treats null and "" alike, so a label cleared to "" counts as
        // unchanged. A null font size differs from MEDIUM and counts as changed.
        return fontSize != FontSize.MEDIUM
                || !TextUtils.isEmpty(onLabel) || !TextUtils.isEmpty(offLabel)
                || super.isChanged();
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setOffLabel(String offLabel) {
        this.offLabel = offLabel;
    }

    public void setOnLabel(String onLabel) {
        this.onLabel = onLabel;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case ON_LABEL: {
                this.onLabel = value;
                return true;
            }
            case OFF_LABEL: {
                this.offLabel = value;
                return true;
            }
            default:
                // Any other property is left to the parent class, and its result is returned
                // unchanged.
                return super.setProperty(property, value);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.onLabel);
        dest.writeString(this.offLabel);
        // Enums are written as ordinals, with -1 for null. FontSize constants must keep the same
        // order for writer and reader.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.color, flags);
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
    }

    protected Button(Parcel in) {
        super(in);
        this.onLabel = in.readString();
        this.offLabel = in.readString();
        int tmpFontSize = in.readInt();
        // An ordinal outside FontSize.values() would throw ArrayIndexOutOfBoundsException here.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        // This replaces the Color built by the field initializer with the parcelled instance.
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
    }
}
