/*
 * Holds an icon display widget's settings: a list of icon strings, a size and a light/dark theme
 * color, on top of its single-pin color base. copy and the private Parcel constructor rebuild the
 * same fields that equals and hashCode compare. postProcessGson runs after Gson deserialization
 * and ensures a theme exists, seeding an empty one from the base color. setProperty applies
 * incoming property messages: ICONS overwrites one existing entry by index, COLOR sets the base
 * color and both theme slots, and anything else goes to the superclass.
 */
package cc.zenbefen.model.core.widget.displays;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.Objects;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

import io.gsonfire.annotations.PostDeserialize;

import app.util2.NumberParser;

public class Icon extends ColorOnePinWidget implements ThemeColorWidget {

    /**
     * isChanged compares iconSize against this value, so only a size other than 75 counts as a
     * change.
     */
    public static final int DEFAULT_ICON_SIZE = 75;

    public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
        @Override
        public Icon createFromParcel(Parcel source) {
            return new Icon(source);
        }

        @Override
        public Icon[] newArray(int size) {
            return new Icon[size];
        }
    };
    /**
     * Starts empty, and init fills it with one entry. setProperty(ICONS) only overwrites existing
     * slots, so the length changes only through init, setIcons, copy or unparceling.
     */
    private String[] icons = new String[0];
    private int iconSize = DEFAULT_ICON_SIZE;

    private ThemeColor themeColor = new ThemeColor();

    public Icon() {
        super(WidgetType.ICON);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof Icon) {
            Icon icon = (Icon) fromWidget;
            // ArrayUtils.clone gives this widget its own array, so later index writes through
            // setProperty leave the source's icons untouched.
            this.icons = ArrayUtils.clone(icon.icons);
            this.iconSize = icon.iconSize;
            this.themeColor = ThemeColor.clone(icon.themeColor);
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

        Icon icon = (Icon) o;

        if (iconSize != icon.iconSize) {
            return false;
        }
        if (!Arrays.equals(icons, icon.icons)) {
            return false;
        }
        if (!Objects.equals(themeColor, icon.themeColor)) {
            return false;
        }
        return true;
    }

    public int getIconSize() {
        return iconSize;
    }

    public String[] getIcons() {
        return icons;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same fields as equals. Arrays.hashCode hashes by content, so arrays with equal
        // entries hash alike.
        result = 31 * result + Arrays.hashCode(icons);
        result = 31 * result + iconSize;
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public void init() {
        super.init();
        this.icons = new String[] {"\uE68D"};
    }

    @Override
    public boolean isChanged() {
        // Any icon entry counts as a change, so a widget after init, which holds one icon, reports
        // changed here.
        if (icons.length != 0 || iconSize != DEFAULT_ICON_SIZE) {
            return true;
        }
        if (themeColor != null) {
            // A theme whose light and dark entries are equal is not a change, because COLOR writes
            // one string to both slots.
            if (!themeColor.isEmpty() && !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
                return true;
            }
        }
        return super.isChanged();
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // If the JSON had no theme, a fresh one is created. An empty theme is then filled from the
        // base color through setColor.
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setIcons(String[] icons) {
        this.icons = icons;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.ICONS) {
            // The value must split into exactly two parts: an index and the icon. For parts 2 and
            // X on a widget with three icons, icons[2] becomes X. A non-numeric index parses to -1
            // and, like an out-of-range one, returns false without changing anything.
            String[] iconProperges = HardwareMessage.split(propertyValue);
            if (iconProperges.length == 2) {
                int index = NumberParser.parseInt(iconProperges[0], -1);
                if (index >= 0 && index < icons.length) {
                    icons[index] = iconProperges[1];
                    return true;
                }
            }
            return false;
        }
        if (property == WidgetProperty.COLOR) {
            int parsedColor;
            boolean parsed;
            int newColorValue = getColor();
            try {
                // If parsing fails, the current color and both theme colors stay, and the call
                // returns true.
                parsedColor = Color.parseColor(propertyValue);
                parsed = true;
            } catch (IllegalArgumentException nfe) {
                parsedColor = newColorValue;
                parsed = false;
            }
            if (parsed) {
                // Transparency is dropped: #80FF0000 has alpha 0x80, so it is stored as #FFFF0000.
                if (Color.alpha(parsedColor) < 0xFF) {
                    newColorValue = ColorUtils.setAlphaComponent(parsedColor, 0xFF);
                } else {
                    newColorValue = parsedColor;
                }
            }

            setColor(newColorValue);
            if (parsed) {
                // The theme keeps the raw input string, not the opaque int, so its alpha is left
                // as the input gave it.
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order here (icons, iconSize, themeColor after the superclass data) must match the
        // private Parcel constructor exactly.
        dest.writeStringArray(icons);
        dest.writeInt(iconSize);
        dest.writeParcelable(themeColor, flags);
    }

    private Icon(Parcel in) {
        super(in);
        this.icons = in.createStringArray();
        this.iconSize = in.readInt();
        // A null theme written by writeToParcel reads back as null, and postProcessGson does not
        // run on this path.
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }
}
