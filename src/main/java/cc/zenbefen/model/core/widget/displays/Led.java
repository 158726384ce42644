/*
 * Models an LED display widget that keeps a single color plus a light/dark theme pair next to it.
 * Setting the COLOR property updates the widget color and both theme slots together. After Gson
 * deserialization, an empty theme is filled from the stored color, so light and dark start in
 * sync. Copying, equality, hashing and parceling carry the theme after the superclass state, and
 * the parcel constructor reads it back in that same order.
 */
package cc.zenbefen.model.core.widget.displays;

import android.graphics.Color;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

public final class Led extends ColorOnePinWidget implements ThemeColorWidget {

    /**
     * Starts non-null, and postProcessGson restores a non-null value when the JSON leaves it out;
     * setProperty relies on this when it writes the theme slots.
     */
    private ThemeColor themeColor = new ThemeColor();

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof Led) {
            Led that = (Led) widget;
            // Takes the result of ThemeColor.clone instead of sharing the source's reference; a
            // non-Led source only gets the superclass copy.
            this.themeColor = ThemeColor.clone(that.themeColor);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Led.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        Led led = (Led) o;

        return Objects.equals(themeColor, led.themeColor);
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null theme hashes as 0, in line with Objects.equals in equals treating two null themes
        // as equal.
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isChanged() {
        // Differing light and dark values mark the widget changed on their own; an empty theme, or
        // one with equal light and dark, defers to the superclass.
        if (themeColor != null && !themeColor.isEmpty()) {
            if (!Objects.equals(themeColor.getLight(), themeColor.getDark())) {
                return true;
            }
        }
        return super.isChanged();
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
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.COLOR) {
            // If parsing fails, the current color and both theme slots stay in place.
            int colorSelected = getColor();
            boolean parsed = true;
            try {
                colorSelected = Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                parsed = false;
            }

            // A parsed color is always made fully opaque
            if (parsed && Color.alpha(colorSelected) < 255) {
                // Example: "#80FF0000" parses with alpha 0x80 and is stored as 0xFFFF0000, while
                // the theme slots below still receive the original string.
                colorSelected = ColorUtils.setAlphaComponent(colorSelected, 255);
            }
            setColor(colorSelected);
            if (parsed) {
                themeColor.setLight(value);
                themeColor.setDark(value);
            }
            // COLOR is reported as handled even when the value failed to parse.
            return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void setThemeColor(ThemeColor color) {
        this.themeColor = color;
    }

    /*************************************
     ******** Parcelable methods *********
     *************************************/

    public static final Creator<Led> CREATOR = new Creator<Led>() {
        @Override
        public Led createFromParcel(Parcel source) {
            return new Led(source);
        }

        @Override
        public Led[] newArray(int size) {
            return new Led[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the superclass fields, mirroring the read order in the parcel
        // constructor.
        dest.writeParcelable(this.themeColor, flags);
    }

    public Led() {
        super(WidgetType.LED);
    }

    private Led(Parcel source) {
        super(source);
        this.themeColor = source.readParcelable(ThemeColor.class.getClassLoader());
    }
}
