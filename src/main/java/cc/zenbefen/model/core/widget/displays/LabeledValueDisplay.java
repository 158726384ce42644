/*
 * Holds a value display widget's settings on a ranged, colored single-pin base: font size, text
 * alignment, a value format string and a light/dark theme color. copy, equals, hashCode and the
 * Parcel methods all cover these four fields after the superclass's own. setProperty sets the base
 * color and both theme slots from COLOR, stores VALUE_FORMATTING as given, and passes everything
 * else to the superclass. After Gson deserialization the theme is created if missing and seeded
 * from the base color if empty.
 */
package cc.zenbefen.model.core.widget.displays;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorRangedOnePinWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.ValueFormattingWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

public final class LabeledValueDisplay extends ColorRangedOnePinWidget implements ValueFormattingWidget,
                                                                                  FontSizeWidget, ThemeColorWidget {

    public static final Parcelable.Creator<LabeledValueDisplay> CREATOR
            = new Parcelable.Creator<LabeledValueDisplay>() {
        @Override
        public LabeledValueDisplay createFromParcel(Parcel source) {
            return new LabeledValueDisplay(source);
        }

        @Override
        public LabeledValueDisplay[] newArray(int size) {
            return new LabeledValueDisplay[size];
        }
    };
    /**
     * Default MEDIUM and LEFT. isChanged treats any other value as a change, including the null
     * that unparceling can restore.
     */
    private FontSize fontSize = FontSize.MEDIUM;
    private TextAlignment textAlignment = TextAlignment.LEFT;
    /**
     * Null by default. isChanged treats null and empty alike, and any other string marks the
     * widget changed.
     */
    private String valueFormatting;

    private ThemeColor themeColor = new ThemeColor();

    public LabeledValueDisplay() {
        super(WidgetType.LABELED_VALUE_DISPLAY);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof LabeledValueDisplay) {
            LabeledValueDisplay labeledValueDisplay = (LabeledValueDisplay) fromWidget;
            this.fontSize = labeledValueDisplay.fontSize;
            this.textAlignment = labeledValueDisplay.textAlignment;
            this.valueFormatting = labeledValueDisplay.valueFormatting;
            // The theme goes through ThemeColor.clone, while the enums and the format string are
            // assigned directly.
            this.themeColor = ThemeColor.clone(labeledValueDisplay.themeColor);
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

        LabeledValueDisplay that = (LabeledValueDisplay) o;

        if (fontSize != that.fontSize) {
            return false;
        }
        if (textAlignment != that.textAlignment) {
            return false;
        }
        if (!Objects.equals(valueFormatting, that.valueFormatting)) {
            return false;
        }
        if (!Objects.equals(themeColor, that.themeColor)) {
            return false;
        }
        return true;
    }

    @Override
    public FontSize getFontSize() {
        return this.fontSize;
    }

    public TextAlignment getTextAlignment() {
        return this.textAlignment;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public String getValueFormatting() {
        return valueFormatting;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the same fields as equals with the usual 31 multiplier, and counts each null as 0.
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (textAlignment != null ? textAlignment.hashCode() : 0);
        result = 31 * result + (valueFormatting != null ? valueFormatting.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isChanged() {
        // The theme only counts when it is non-empty and its light and dark entries differ. COLOR
        // writes one string to both slots, so a theme set only that way does not count.
        return this.fontSize != FontSize.MEDIUM ||
                this.textAlignment != TextAlignment.LEFT ||
                !TextUtils.isEmpty(this.valueFormatting) ||
                (themeColor != null && !themeColor.isEmpty()
                        && !Objects.equals(themeColor.getLight(), themeColor.getDark()))
                || super.isChanged();
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.COLOR) {
            int parsedColor;
            boolean parsed;
            // An unparseable color keeps the current value and both theme slots, and returns true.
            int newColorValue = getColor();
            try {
                parsedColor = Color.parseColor(propertyValue);
                parsed = true;
            } catch (IllegalArgumentException nfe) {
                parsedColor = newColorValue;
                parsed = false;
            }
            if (parsed) {
                // For example, #80336699 is stored as #FF336699, while both theme slots receive
                // the original string.
                if (Color.alpha(parsedColor) < 0xFF) {
                    newColorValue = ColorUtils.setAlphaComponent(parsedColor, 0xFF);
                } else {
                    newColorValue = parsedColor;
                }
            }

            setColor(newColorValue);
            if (parsed) {
                themeColor.setLight(propertyValue);
                themeColor.setDark(propertyValue);
            }
            return true;
        }
        if (property == WidgetProperty.VALUE_FORMATTING) {
            // Stored as given, with no parsing. An empty string is treated as no formatting by
            // isChanged.
            this.valueFormatting = propertyValue;
            return true;
        }
        return super.setProperty(property, propertyValue);
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Enums are written as ordinals, with -1 for null. The constructor indexes values() with
        // them, so the writer and reader must share the same constant order.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        dest.writeString(this.valueFormatting);
        dest.writeParcelable(this.themeColor, flags);
    }

    private LabeledValueDisplay(Parcel in) {
        super(in);
        int tmpFontSize = in.readInt();
        // -1 restores null. Any other number selects the constant at that ordinal.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        int tmpTextAlignment = in.readInt();
        this.textAlignment = tmpTextAlignment == -1 ? null : TextAlignment.values()[tmpTextAlignment];
        this.valueFormatting = in.readString();
        // A null theme reads back as null, and postProcessGson does not run after unparceling.
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }
}
