/*
 * Models a static text widget that extends Widget directly and holds its own color, text, font
 * size and alignment, with no pin. It implements ColorWidget and FontSizeWidget itself, keeping
 * the color in a mutable Color object plus a flag for whether that color is the default. The
 * constructor sets the defaults AUTO, LEFT and DEFAULT_TEXT that isChanged compares against, and
 * initTheme picks a color from the theme. Parceling writes and reads the fields in one fixed
 * order.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

import json.SerializedKey;

import java.util.Objects;

public class Text extends Widget implements ColorWidget, FontSizeWidget {

    /**
     * The starting text; isChanged reports a change as soon as the text differs from it.
     */
    private static final String DEFAULT_TEXT = "Acme";

    /**
     * Stored under the key textSize.
     */
    @SerializedKey(value = "textSize")
    private FontSize fontSize;

    private TextAlignment alignment;

    private String text;

    private Color color;
    /**
     * Copied and parceled, but not part of equals or isChanged.
     */
    private boolean isDefaultColor;

    public Text() {
        super(WidgetType.TEXT);
        fontSize = FontSize.AUTO;
        alignment = TextAlignment.LEFT;
        text = DEFAULT_TEXT;
        color = new Color();
        isDefaultColor = true;
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof Text) {
            Text textWidget = (Text) newWidget;
            this.fontSize = textWidget.fontSize;
            this.alignment = textWidget.alignment;
            this.text = textWidget.text;
            // Reads through the getters, so the source's color reaches this widget's own Color
            // object as an int.
            this.color.set(textWidget.getColor());
            this.isDefaultColor = textWidget.isDefaultColor();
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

        Text text1 = (Text) o;

        // isDefaultColor is left out of the comparison, so two widgets that differ only in that
        // flag are equal.
        return !(fontSize != text1.fontSize || alignment != text1.alignment
                || !Objects.equals(text, text1.text) || !Objects.equals(color, text1.color));

    }

    @Override
    public boolean isChanged() {
        if (fontSize != FontSize.AUTO || alignment != TextAlignment.LEFT) {
            return true;
        }
        // Calling equals on the constant handles a null text, which counts as changed.
        if (!DEFAULT_TEXT.equals(text)) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public void initTheme(AppTheme theme) {
        // Only the color is set here; isDefaultColor keeps its current value.
        setColor(theme.isLight() ? theme.getDarkColor() : theme.getLightColor());
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    @Override
    public void setDefaultColor(boolean isDefaultColor) {
        this.isDefaultColor = isDefaultColor;
    }

    //------------------ Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Enums are written as ordinals, with -1 for null, and the constructor below must decode
        // them in the same order.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.alignment == null ? -1 : this.alignment.ordinal());
        dest.writeString(this.text);
        dest.writeParcelable(this.color, flags);
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
    }

    protected Text(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpAlignment = in.readInt();
        this.alignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
        this.text = in.readString();
        // Here the field takes the object returned from the Parcel, while copy and setColor keep
        // the existing instance.
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };
}
