/*
 * Adds gauge display settings on top of a one-pin, color-ranged widget. These are a legacy
 * value-format string, a font size that defaults to MEDIUM, and a ThemeColor. copy, equals,
 * hashCode and the Parcel pair first delegate to the superclass and then handle these same three
 * fields. After Gson reads a gauge, postProcessGson makes sure themeColor exists and seeds it from
 * the widget color when it is empty. setProperty keeps the widget color and the theme color in
 * step when COLOR is set from a string.
 */
package cc.zenbefen.model.core.widget.displays;

import android.graphics.Color;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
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

public abstract class AbstractGauge extends ColorRangedOnePinWidget
        implements ValueFormattingWidget, FontSizeWidget, ThemeColorWidget {

    @Deprecated
    private String valueFormatting;

    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Starts as an empty ThemeColor, but setThemeColor can replace it with any value, which is why
     * hashCode and isChanged check it for null.
     */
    private ThemeColor themeColor = new ThemeColor();

    protected AbstractGauge(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget widget) {
        // Superclass state is copied first; the gauge fields are copied only when the source is
        // also a gauge, otherwise they keep their current values.
        super.copy(widget);
        if (widget instanceof AbstractGauge) {
            AbstractGauge gauge = (AbstractGauge) widget;
            this.valueFormatting = gauge.valueFormatting;
            this.fontSize = gauge.fontSize;
            // Cloned rather than shared, so later edits to either widget's theme color do not
            // reach the other.
            this.themeColor = ThemeColor.clone(gauge.themeColor);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so two different gauge subclasses are never equal even
        // when their fields are identical.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AbstractGauge that = (AbstractGauge) o;

        return Objects.equals(valueFormatting, that.valueFormatting) &&
                Objects.equals(themeColor, that.themeColor) &&
                fontSize == that.fontSize;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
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
        // Combines the same three fields that equals compares, using 0 for null, so equal gauges
        // produce equal hashes.
        result = 31 * result + (valueFormatting != null ? valueFormatting.hashCode() : 0);
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isChanged() {
        // Any font size other than the MEDIUM default counts as a change.
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }
        if (themeColor != null && !themeColor.isEmpty()) {
            // A non-empty theme color counts only when its light and dark values differ;
            // setProperty writes the same string to both, so that call alone does not mark the
            // gauge changed.
            if (!Objects.equals(themeColor.getLight(), themeColor.getDark())) {
                return true;
            }
        }
        return super.isChanged();
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // The field can be null after deserialization, for example when the JSON holds an explicit
        // null; this restores the non-null value that setProperty relies on.
        if (this.themeColor == null) {
            this.themeColor = new ThemeColor();
        }
        if (this.themeColor.isEmpty()) {
            // An empty theme is seeded from the plain widget color, so data that carried only that
            // color keeps it.
            this.themeColor.setColor(getColor());
        }
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * For COLOR, an unparsable value keeps the current color. A parsed color with alpha below 0xFF
     * is made opaque, so "#80FF0000" becomes 0xFFFF0000. The theme's light and dark values receive
     * the string only when it parses. This branch always returns true.
     */
    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.COLOR) {
            int color = getColor();
            boolean canParse = true;
            try {
                color = Color.parseColor(propertyValue);
            } catch (IllegalArgumentException ex) {
                canParse = false;
            }
            if (canParse && Color.alpha(color) < 0xFF) {
                //a translucent parsed color is made fully opaque
                color = ColorUtils.setAlphaComponent(color, 0xFF);
            }
            setColor(color);
            if (canParse) {
                // Both light and dark receive the raw string, not the opaque int, so for
                // "#80FF0000" the theme keeps the translucent string while getColor becomes
                // 0xFFFF0000.
                themeColor.setLight(propertyValue);
                themeColor.setDark(propertyValue);
            }
            return true;
        }
        return super.setProperty(property, propertyValue);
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.valueFormatting);
        // A null font size is written as -1 and any other as its enum ordinal, so reordering the
        // FontSize constants changes what existing parcels decode to.
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.themeColor, flags);
    }

    protected AbstractGauge(Parcel in) {
        // Reads must follow the order writeToParcel uses: superclass data, format string, font
        // size, then theme color.
        super(in);
        this.valueFormatting = in.readString();
        int tmpFontSize = in.readInt();
        // -1 restores null; any other value indexes FontSize.values().
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

}
