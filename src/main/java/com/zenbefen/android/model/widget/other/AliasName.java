/*
 * Models an alias-name widget on top of a color-ranged one-pin widget, adding font size, text
 * alignment, a value-formatting string and a VIEW/EDIT mode. copy, equals, isChanged, setProperty
 * and the parcel pair each extend the superclass version with these fields. The parcel stores
 * enums as ordinals with -1 for null, so a null enum survives a round trip. getMode then turns a
 * null mode into VIEW, but font size and alignment can stay null.
 */
package com.zenbefen.android.model.widget.other;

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

public class AliasName extends ColorRangedOnePinWidget implements ValueFormattingWidget, FontSizeWidget {

    public static final Parcelable.Creator<AliasName> CREATOR = new Parcelable.Creator<AliasName>() {
        @Override
        public AliasName createFromParcel(Parcel in) {
            return new AliasName(in);
        }

        @Override
        public AliasName[] newArray(int size) {
            return new AliasName[size];
        }
    };

    private FontSize fontSize = FontSize.MEDIUM;
    private TextAlignment textAlignment = TextAlignment.LEFT;
    /**
     * Null by default. It can also be set through setProperty with VALUE_FORMATTING.
     */
    private String valueFormatting;
    /**
     * Can become null through setMode(null) or the parcel constructor; getMode and isChanged treat
     * null as VIEW.
     */
    private AliasMode mode = AliasMode.VIEW;

    public AliasName() {
        super(WidgetType.ALIAS_NAME);
        //change default transparency
        enablePinsTransparency();
    }

    @Override
    public void copy(Widget newDashboardWidget) {
        super.copy(newDashboardWidget);
        if (newDashboardWidget instanceof AliasName) {
            AliasName newInputWidget = (AliasName) newDashboardWidget;
            this.fontSize = newInputWidget.fontSize;
            this.textAlignment = newInputWidget.textAlignment;
            this.valueFormatting = newInputWidget.valueFormatting;
            this.mode = newInputWidget.mode;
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
        AliasName aliasName = (AliasName) o;
        // mode is compared as a raw field, so null and VIEW are unequal even though getMode
        // reports VIEW for both.
        return fontSize == aliasName.fontSize
                && textAlignment == aliasName.textAlignment
                && mode == aliasName.mode
                && Objects.equals(valueFormatting, aliasName.valueFormatting);
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public AliasMode getMode() {
        // Replaces a null mode with VIEW and stores it, so later reads of the field see VIEW too.
        if (mode == null) {
            mode = AliasMode.VIEW;
        }
        return mode;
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
        // Any non-default font size, alignment or formatting counts as changed. Both null and
        // empty formatting count as unset.
        if (fontSize != FontSize.MEDIUM || textAlignment != TextAlignment.LEFT || !TextUtils.isEmpty(valueFormatting)) {
            return true;
        }

        // A null mode is treated as the default, just like VIEW.
        if (mode != null && mode != AliasMode.VIEW) {
            return true;
        }

        return super.isChanged();
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setMode(AliasMode mode) {
        this.mode = mode;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String stringValue) {
        // VALUE_FORMATTING is handled here and reported as applied; every other property goes to
        // the superclass.
        if (property == WidgetProperty.VALUE_FORMATTING) {
            this.valueFormatting = stringValue;
            return true;
        }

        return super.setProperty(property, stringValue);
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public String toString() {
        // mode is not included in the text.
        return "AliasName{"
                + "fontSize=" + fontSize
                + ", textAlignment=" + textAlignment
                + ", valueFormatting='" + valueFormatting
                + "'} "
                + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // The stored number is the enum ordinal, so decoding depends on the order of the enum
        // constants; -1 marks null.
        dest.writeInt(fontSize == null ? -1 : fontSize.ordinal());
        dest.writeInt(textAlignment == null ? -1 : textAlignment.ordinal());
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeString(valueFormatting);
    }

    protected AliasName(Parcel in) {
        super(in);
        // Fields are read after the superclass data in the same order writeToParcel wrote them:
        // font size, alignment, mode, formatting.
        int fontOrdinal = in.readInt();
        this.fontSize = fontOrdinal == -1 ? null : FontSize.values()[fontOrdinal];
        int textAlignmentOrdinal = in.readInt();
        this.textAlignment = textAlignmentOrdinal == -1 ? null : TextAlignment.values()[textAlignmentOrdinal];
        int modeOrdinal = in.readInt();
        this.mode = modeOrdinal == -1 ? null : AliasMode.values()[modeOrdinal];
        this.valueFormatting = in.readString();
    }

    public enum AliasMode {
        VIEW, EDIT
    }
}
