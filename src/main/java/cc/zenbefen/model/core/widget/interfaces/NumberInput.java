/*
 * Models a numeric input widget on one pin. Its range comes from ColorRangedOnePinWidget, and it
 * adds a step, a looping flag, a deprecated suffix, font size, optional interaction analytics and
 * a light/dark theme color. An instance is filled from Gson, where postProcessGson fills an empty
 * theme color from the plain color, or through copy, or through the Parcel constructor, which
 * mirrors writeToParcel field by field. setProperty handles STEP and COLOR messages and passes
 * everything else to the parent. isChanged tests this class's own defaults before asking the
 * parent.
 */
package cc.zenbefen.model.core.widget.interfaces;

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
import cc.zenbefen.model.core.widget.InteractionAnalyticsWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.NumberParser;
import app.util2.ParcelUtils;

public class NumberInput extends ColorRangedOnePinWidget
        implements FontSizeWidget, InteractionAnalyticsWidget, ThemeColorWidget {

    /**
     * Stored as a float while getStep and setStep use double. A step of 0.1 therefore comes back
     * as 0.10000000149011612.
     */
    private float step = 1;

    /**
     * Whether this flag is written to JSON is decided by ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLoopOn = false;

    /**
     * Still copied, compared and parcelled, but it plays no part in isChanged.
     */
    @Deprecated
    private String suffix;

    private FontSize fontSize = FontSize.MEDIUM;

    private WidgetAnalytics.InteractionAnalytics analytics;

    private ThemeColor themeColor = new ThemeColor();

    public NumberInput() {
        super(WidgetType.NUMBER_INPUT);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof NumberInput) {
            NumberInput numberInput = (NumberInput) fromWidget;
            this.suffix = numberInput.suffix;
            this.step = numberInput.step;
            this.isLoopOn = numberInput.isLoopOn;
            this.fontSize = numberInput.fontSize;
            if (numberInput.analytics == null) {
                this.analytics = null;
            } else {
                // A new analytics object built from enabled and title, so the copy shares no
                // instance with the source.
                this.analytics = new WidgetAnalytics.InteractionAnalytics(numberInput.analytics.getEnabled(),
                        numberInput.analytics.getTitle());
            }
            this.themeColor = ThemeColor.clone(numberInput.themeColor);
        }
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public WidgetAnalytics.InteractionAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.InteractionAnalytics analytics) {
        this.analytics = analytics;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (this.themeColor == null) {
            this.themeColor = new ThemeColor();
        }
        if (this.themeColor.isEmpty()) {
            this.themeColor.setColor(getColor());
        }
    }

    @Override
    public boolean setProperty(WidgetProperty property, String property2) {
        if (property == WidgetProperty.STEP) {
            // The current step is passed as the second argument, and the double result is narrowed
            // to the float field; the call always reports success.
            this.step = (float) NumberParser.parseDouble(property2, step);
            return true;
        } else if (property == WidgetProperty.COLOR) {
            // Starts from the current color, so an unparseable string changes nothing.
            int color = getColor();
            boolean hasColor = false;
            try {
                color = Color.parseColor(property2);
                hasColor = true;
            } catch (IllegalArgumentException ignored) {
            }

            // Alpha is forced to 255; for example "#00112233" is stored as 0xFF112233.
            if (hasColor && Color.alpha(color) < 255) {
                color = ColorUtils.setAlphaComponent(color, 255);
            }

            // Runs even when parsing failed, re-applying the previous color.
            setColor(color);
            // Both theme variants receive the string only when it parsed.
            if (hasColor) {
                this.themeColor.setLight(property2);
                this.themeColor.setDark(property2);
            }
            return true;
        }
        // Other properties, including any range values, go to ColorRangedOnePinWidget.
        return super.setProperty(property, property2);
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        // Narrows to float, so precision beyond float is lost on the way in.
        this.step = (float) step;
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean isChanged() {
        // Only the MEDIUM field default font with looping off can count as unchanged here. Any
        // other font size reports a change.
        if (this.fontSize != FontSize.MEDIUM
                || this.isLoopOn) {
            return true;
        }
        // The float is widened and compared exactly, so any step other than 1, such as 0.5, counts
        // as changed.
        if (Double.compare(this.step, 1) != 0) {
            return true;
        }
        // Any analytics object counts as a change, whatever its enabled state.
        if (this.analytics != null) {
            return true;
        }
        // Equal light and dark values are what a COLOR message produces, so only differing
        // variants count as a change.
        if (this.themeColor != null && !this.themeColor.isEmpty()
                && !Objects.equals(this.themeColor.getLight(), this.themeColor.getDark())) {
            return true;
        }
        return super.isChanged();
    }

    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        NumberInput that = (NumberInput) o;
        // Float.compare treats two NaN steps as equal and tells 0.0 apart from -0.0.
        return !(Float.compare(that.step, step) != 0
                || isLoopOn != that.isLoopOn
                || !Objects.equals(suffix, that.suffix)
                || fontSize != that.fontSize
                || !Objects.equals(analytics, that.analytics)
                || !Objects.equals(themeColor, that.themeColor));
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (suffix != null ? suffix.hashCode() : 0);
        // The != test is false for both 0.0 and -0.0, so both hash as 0; equals still separates
        // them, which is allowed, because unequal objects may share a hash.
        result = 31 * result + (step != +0.0f ? Float.floatToIntBits(step) : 0);
        result = 31 * result + (isLoopOn ? 1 : 0);
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (analytics != null ? analytics.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in the same order: suffix, step, loop
        // flag, font ordinal, analytics, theme color.
        super.writeToParcel(dest, flags);
        dest.writeString(this.suffix);
        dest.writeFloat(this.step);
        ParcelUtils.writeBoolean(dest, this.isLoopOn);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.analytics, flags);
        dest.writeParcelable(this.themeColor, flags);
    }

    protected NumberInput(Parcel in) {
        super(in);
        this.suffix = in.readString();
        this.step = in.readFloat();
        this.isLoopOn = ParcelUtils.readBoolean(in);
        int tmpFontSize = in.readInt();
        // -1 restores null; other values index FontSize.values(), so the enum order must not
        // change between write and read.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.analytics = in.readParcelable(
                WidgetAnalytics.InteractionAnalytics.class.getClassLoader());
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Required by Parcelable; it rebuilds widgets through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<NumberInput> CREATOR = new Parcelable.Creator<NumberInput>() {
        @Override
        public NumberInput createFromParcel(Parcel source) {
            return new NumberInput(source);
        }

        @Override
        public NumberInput[] newArray(int size) {
            return new NumberInput[size];
        }
    };
}
