/*
 * Models a one-pin, color-ranged widget that shows a labeled value. It adds a font size, a text
 * alignment and a value-formatting string to its superclass state. All three fields take part in
 * copy, equals, isChanged and parcelling, where they follow the superclass data. The formatting
 * string can also be set through the generic setProperty path.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.ValueFormattingWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

/**
 * Class for representing Labeled Value Display widget
 */
public final class LabeledValueDisplay extends ColorRangedOnePinWidget implements ValueFormattingWidget, FontSizeWidget {

    private FontSize fontSize = FontSize.MEDIUM;

    private TextAlignment textAlignment = TextAlignment.LEFT;
    private String valueFormatting;

    public LabeledValueDisplay() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
    }

    @Override
    public void copy(Widget other) {
        // Only a LabeledValueDisplay source supplies the three display fields; from any other
        // widget type, only the superclass part is copied.
        super.copy(other);
        if (other instanceof LabeledValueDisplay) {
            LabeledValueDisplay otherDisplay = (LabeledValueDisplay) other;

            this.fontSize = otherDisplay.fontSize;
            this.textAlignment = otherDisplay.textAlignment;
            this.valueFormatting = otherDisplay.valueFormatting;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Exact class check, so no other widget type is ever equal, even when the shared fields
        // match.
        if (o == null || LabeledValueDisplay.class != o.getClass()) return false;

        if (!super.equals(o)) return false;

        LabeledValueDisplay that = (LabeledValueDisplay) o;
        return fontSize == that.fontSize && textAlignment == that.textAlignment && Objects.equals(this.valueFormatting, that.valueFormatting);
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    @Override
    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public boolean isChanged() {
        // Reports unchanged only while all three fields hold their defaults. An empty or null
        // formatting string counts as the default, but a null font size or alignment, which
        // parcelling can produce, makes the widget report changed.
        if ((this.fontSize == FontSize.MEDIUM)
                && (this.textAlignment == TextAlignment.LEFT)
                && TextUtils.isEmpty(this.valueFormatting)) {

            return super.isChanged();
        }
        return true;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Returning true marks the property as consumed here; other properties go to the
        // superclass, and its result is returned.
        if (property == WidgetProperty.VALUE_FORMATTING) {
            this.valueFormatting = value;
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // A null enum is written as -1; otherwise it is written as its ordinal, its index in
        // values().
        dest.writeInt((this.fontSize == null ? -1 : this.fontSize.ordinal()));
        dest.writeInt((this.textAlignment == null ? -1 : this.textAlignment.ordinal()));
        dest.writeString(this.valueFormatting);
    }

    public static final Parcelable.Creator<LabeledValueDisplay> CREATOR = new Parcelable.Creator<LabeledValueDisplay>() {
        public LabeledValueDisplay createFromParcel(Parcel source) {
            return new LabeledValueDisplay(source);
        }

        public LabeledValueDisplay[] newArray(int size) {
            return new LabeledValueDisplay[size];
        }
    };

    protected LabeledValueDisplay(Parcel in) {
        super(in);

        // Reads follow the write order after super(in) has consumed the superclass data. -1
        // restores null and any other int is looked up by position in values(), so the enum order
        // must match the order used when writing.
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];

        int tmpTextAlignment = in.readInt();
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];

        this.valueFormatting = in.readString();
    }
}
