/*
 * Four-digit value display widget that adds a font size to its color-ranged one-pin superclass.
 * The size takes part in copy, equals and isChanged, and it is parcelled as an ordinal after the
 * superclass data.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

/**
 * Class for representing Value (4 digit) widget
 */
public final class ValueDisplay extends ColorRangedOnePinWidget implements FontSizeWidget {

    /**
     * MEDIUM is the default that isChanged tests against.
     */
    private FontSize fontSize = FontSize.MEDIUM;

    public ValueDisplay() {
        super(WidgetType.DIGIT4_DISPLAY);
    }

    @Override
    public void copy(Widget other) {
        super.copy(other);
        if (other instanceof ValueDisplay) {
            ValueDisplay otherDisplay = (ValueDisplay) other;

            this.fontSize = otherDisplay.fontSize;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || ValueDisplay.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        ValueDisplay that = (ValueDisplay) o;

        return fontSize == that.fontSize;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public boolean isChanged() {
        // Any size other than MEDIUM, null included, marks the widget changed without consulting
        // the superclass.
        if (this.fontSize != FontSize.MEDIUM) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // null is stored as -1 and any other size as its ordinal. The constructor maps -1 back to
        // null and other values by position in FontSize.values().
        dest.writeInt((this.fontSize == null ? -1 : this.fontSize.ordinal()));
    }

    public static final Parcelable.Creator<ValueDisplay> CREATOR = new Parcelable.Creator<ValueDisplay>() {
        public ValueDisplay createFromParcel(Parcel source) {
            return new ValueDisplay(source);
        }

        public ValueDisplay[] newArray(int size) {
            return new ValueDisplay[size];
        }
    };

    protected ValueDisplay(Parcel in) {
        super(in);

        // Must run after super(in), so that this int is the one written after the superclass data.
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }
}
