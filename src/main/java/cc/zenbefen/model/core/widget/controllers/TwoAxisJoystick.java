/*
 * Holds the settings of a two-axis joystick widget on top of ColorMultiPinWidget: auto-return,
 * split, portrait lock, write frequency and a light/dark theme color. These fields pass through
 * four paths that must stay in step: copying from another widget, Parcel read and write, equality,
 * and Gson post-processing. init sets the defaults that isChanged treats as unchanged. When a
 * color arrives as text, setProperty keeps the solid color and the theme strings aligned.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorMultiPinWidget;
import cc.zenbefen.model.core.widget.SplitMergeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

public final class TwoAxisJoystick extends ColorMultiPinWidget implements WriteFrequencyWidget, SplitMergeWidget, ThemeColorWidget {

    /**
     * The gsonfire strategy looks at the value and decides whether this field is left out of the
     * JSON; split and portraitLocked use the same rule.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean autoReturnOn;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean split;

    private int frequency;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean portraitLocked;

    /**
     * This starts non-null, but setThemeColor or a Parcel read can replace it with null. That is
     * why isChanged checks for null and postProcessGson puts an instance back.
     */
    private ThemeColor themeColor = new ThemeColor();

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        // super.copy has already copied the base fields. The joystick fields are copied only when
        // the source is also a joystick; otherwise they keep their current values.
        if (fromWidget instanceof TwoAxisJoystick) {
            TwoAxisJoystick fromJoystick = (TwoAxisJoystick) fromWidget;
            this.autoReturnOn = fromJoystick.autoReturnOn;
            this.portraitLocked = fromJoystick.portraitLocked;
            this.split = fromJoystick.split;
            this.frequency = fromJoystick.frequency;
            // This goes through ThemeColor.clone instead of reusing the source's reference.
            this.themeColor = ThemeColor.clone(fromJoystick.themeColor);
        }
    }

    public TwoAxisJoystick() {
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);
    }

    private TwoAxisJoystick(Parcel in) {
        super(in);
        // Reads in exactly the order writeToParcel writes: three flag bytes, then frequency, then
        // themeColor. Here portraitLocked comes before split, which differs from the order of the
        // field declarations.
        this.autoReturnOn = in.readByte() != 0;
        this.portraitLocked = in.readByte() != 0;
        this.split = in.readByte() != 0;
        this.frequency = in.readInt();
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    public static final Parcelable.Creator<TwoAxisJoystick> CREATOR = new Parcelable.Creator<TwoAxisJoystick>() {
        @Override
        public TwoAxisJoystick createFromParcel(Parcel source) {
            return new TwoAxisJoystick(source);
        }

        @Override
        public TwoAxisJoystick[] newArray(int size) {
            return new TwoAxisJoystick[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a joystick never equals an object of any other
        // class, even a subclass.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        TwoAxisJoystick that = (TwoAxisJoystick) o;
        return autoReturnOn == that.autoReturnOn
                && portraitLocked == that.portraitLocked
                && split == that.split
                && frequency == that.frequency
                && Objects.equals(themeColor, that.themeColor);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.COLOR) {
            // Starts from the current color, so if Color.parseColor rejects the string, setColor
            // just writes back the old color and the method still returns true.
            int color = getColor();
            boolean colorParsed = true;
            try {
                color = Color.parseColor(propertyValue);
            } catch (IllegalArgumentException e) {
                colorParsed = false;
            }
            // Alpha is forced to opaque. For example, "#80FF0000" parses with alpha 128 and
            // becomes 0xFFFF0000, while the theme variants below still get the original string,
            // alpha included.
            if (colorParsed && Color.alpha(color) < 255) {
                color = ColorUtils.setAlphaComponent(color, 255);
            }
            this.setColor(color);
            // Both theme variants get the string only when it parsed.
            if (colorParsed) {
                themeColor.setLight(propertyValue);
                themeColor.setDark(propertyValue);
            }
            return true;
        }

        return super.setProperty(property, propertyValue);
    }

    @Override
    public boolean isChanged() {
        // Any value that differs from the init defaults (split on, auto-return on, portrait lock
        // off) counts as a change without asking the base class.
        if (!isSplit() || !autoReturnOn || portraitLocked) {
            return true;
        }
        // A theme whose light and dark variants differ also counts as changed. A null or empty
        // theme falls through to the base check.
        if (themeColor != null && !themeColor.isEmpty()
                && !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
            return true;
        }
        return super.isChanged();
    }

    @Override
    public void init() {
        // Base defaults are applied first, then the joystick's own: frequency 100, with
        // auto-return and split turned on. portraitLocked is left as it is.
        super.init();
        setFrequency(100);
        this.autoReturnOn = true;
        this.split = true;
    }

    public boolean isAutoReturnOn() {
        return autoReturnOn;
    }

    public void setAutoReturn(boolean autoReturn) {
        this.autoReturnOn = autoReturn;
    }

    public boolean isPortraitLocked() {
        return portraitLocked;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.portraitLocked = portraitLocked;
    }

    @Override
    public boolean isSplit() {
        return split;
    }

    @Override
    public void setSplit(boolean split) {
        this.split = split;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true. The write order must match the Parcel constructor.
        dest.writeByte(autoReturnOn ? (byte) 1 : (byte) 0);
        dest.writeByte(portraitLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(split ? (byte) 1 : (byte) 0);
        dest.writeInt(frequency);
        dest.writeParcelable(themeColor, flags);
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
}
