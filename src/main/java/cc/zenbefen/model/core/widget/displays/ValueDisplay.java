/*
 * Models a one-pin widget of type DIGIT4_DISPLAY that adds a font size and a light/dark theme
 * color to the color-range behavior of ColorRangedOnePinWidget. The theme color is kept in step
 * with the base color in two places: setProperty writes the same parsed string into both light and
 * dark, and postProcessGson seeds an empty theme color from getColor() after Gson has filled the
 * object. copy, equals, hashCode and the Parcel pair all extend the parent's versions with these
 * two fields.
 */
package cc.zenbefen.model.core.widget.displays;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorRangedOnePinWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

public final class ValueDisplay extends ColorRangedOnePinWidget implements FontSizeWidget,
        ThemeColorWidget {

    public static final Parcelable.Creator<ValueDisplay> CREATOR = new Parcelable.Creator<ValueDisplay>() {
        @Override
        public ValueDisplay createFromParcel(final Parcel in) {
            return new ValueDisplay(in);
        }

        @Override
        public ValueDisplay[] newArray(final int size) {
            return new ValueDisplay[size];
        }
    };

    /**
     * Defaults to MEDIUM, which isChanged treats as the unmodified value.
     */
    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Starts as a fresh ThemeColor, so getThemeColor is non-null until setThemeColor or a parcel
     * supplies null.
     */
    private ThemeColor themeColor = new ThemeColor();

    /**
     * The widget type is fixed here, so every instance built this way reports DIGIT4_DISPLAY.
     */
    public ValueDisplay() {
        super(WidgetType.DIGIT4_DISPLAY);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof ValueDisplay) {
            final ValueDisplay valueDisplay = (ValueDisplay) widget;
            this.fontSize = valueDisplay.fontSize;
            // Cloned rather than shared, so later edits to one widget's theme color do not show up
            // in the other.
            this.themeColor = ThemeColor.clone(valueDisplay.themeColor);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison keeps equals symmetric with other widget classes that also pass
        // the parent's checks.
        if (o == null || ValueDisplay.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final ValueDisplay that = (ValueDisplay) o;

        if (fontSize != that.fontSize) {
            return false;
        }
        return Objects.equals(themeColor, that.themeColor);
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public ThemeColor getThemeColor() {
        return this.themeColor;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public boolean isChanged() {
        // Any font size other than the MEDIUM default counts as a change on its own.
        if (fontSize != FontSize.MEDIUM) {
            return true;
        }

        // A theme color whose light and dark values are equal, as setProperty leaves them, is not
        // a change by itself; only distinct light and dark values count.
        if (themeColor != null
                && !themeColor.isEmpty()
                && !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
            return true;
        }

        return super.isChanged();
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (this.themeColor == null) {
            this.themeColor = new ThemeColor();
        }
        // An empty theme color, for example from JSON that has none, is filled from the widget's
        // base color so the two start out matching.
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    @Override
    public void setFontSize(final FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public boolean setProperty(final WidgetProperty widgetProperty, final String propertyValue) {
        if (widgetProperty == WidgetProperty.COLOR) {
            // Starts from the current color, so a string that fails to parse leaves the widget's
            // color as it was.
            int color = getColor();
            boolean isSuccess = false;
            try {
                color = Color.parseColor(propertyValue);
                isSuccess = true;
            } catch (IllegalArgumentException ignored) {
            }

            // a parsed color is always made fully opaque
            if (isSuccess && Color.alpha(color) < 255) {
                // For example "#80FF0000" parses with alpha 128 and is stored as 0xFFFF0000.
                color = ColorUtils.setAlphaComponent(color, 255);
            }
            setColor(color);

            // The theme color gets the raw string, alpha included, and is left untouched when
            // parsing failed.
            if (isSuccess) {
                themeColor.setLight(propertyValue);
                themeColor.setDark(propertyValue);
            }
            // Reports the COLOR property as handled whether or not the string parsed.
            return true;
        }
        return super.setProperty(widgetProperty, propertyValue);
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);

        // -1 encodes a null font size; other values are the enum ordinal.
        out.writeInt(fontSize == null ? -1 : fontSize.ordinal());
        // Written after the parent's fields and the font size; the private constructor reads them
        // back in this same order.
        out.writeParcelable(themeColor, flags);
    }

    private ValueDisplay(final Parcel in) {
        super(in);

        int fontSizeValue = in.readInt();
        // Maps the ordinal back through FontSize.values(), restoring null for -1.
        fontSize = fontSizeValue == -1 ? null : FontSize.values()[fontSizeValue];

        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

}
