/*
 * Adds stepping settings to a one-pin widget with a color range: a float step size (default 1),
 * arrow, loop and send-step flags, a frequency (default 100) and a theme color. Each setting goes
 * through the same four paths: copy from another widget, equals, isChanged against the defaults,
 * and the parcel round trip. A new field therefore needs a line in each of them. Text commands
 * arrive through setProperty, which handles STEP and COLOR here and hands every other property to
 * the superclass. After Gson builds an instance, postProcessGson makes sure a theme color exists
 * and fills it from the widget color.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorRangedOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import java.util.Objects;

import app.util2.ParcelUtils;
import app.util2.NumberParser;

public abstract class AbstractStep extends ColorRangedOnePinWidget
        implements WriteFrequencyWidget, ThemeColorWidget {

    private float step = 1;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isArrowsOn;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isLoopOn;
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isSendStep;

    private int frequency = 100;

    private ThemeColor themeColor = new ThemeColor();

    protected AbstractStep(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        // Fields are copied only when the source is also an AbstractStep; any other widget type
        // contributes just what super.copy takes.
        if (fromWidget instanceof AbstractStep) {
            AbstractStep step = (AbstractStep) fromWidget;
            this.step = step.step;
            this.isArrowsOn = step.isArrowsOn;
            this.isLoopOn = step.isLoopOn;
            this.isSendStep = step.isSendStep;
            this.frequency = step.frequency;
            // The theme color is assigned through ThemeColor.clone instead of taking the source's
            // reference directly.
            this.themeColor = ThemeColor.clone(step.themeColor);
        }
    }

    public void setStep(float step) {
        this.step = step;
    }

    public float getStep() {
        return step;
    }

    public boolean isArrowsOn() {
        return isArrowsOn;
    }

    public void setArrowsOn(boolean arrowsOn) {
        isArrowsOn = arrowsOn;
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    @Override public boolean isChanged() {
        // Each test compares against the field initializer, so step 0.5 or frequency 200 alone
        // marks the widget as changed. When every value is at its default, the check falls through
        // to the theme color test and then to the superclass.
        if (isArrowsOn || isLoopOn || isSendStep || frequency != 100 || Float.compare(step, 1) != 0) {
            return true;
        }
        // a theme color whose light and dark values differ counts as a change
        if (themeColor != null && !themeColor.isEmpty() && !Objects.equals(themeColor.getLight(), themeColor.getDark())) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isSendStep() {
        return isSendStep;
    }

    public void setSendStep(boolean sendStep) {
        isSendStep = sendStep;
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass() comparison means two different subclasses never compare equal, even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AbstractStep that = (AbstractStep) o;
        return Float.compare(that.step, step) == 0 &&
                isArrowsOn == that.isArrowsOn &&
                isLoopOn == that.isLoopOn &&
                isSendStep == that.isSendStep &&
                frequency == that.frequency &&
                Objects.equals(themeColor, that.themeColor);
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
        if (property == WidgetProperty.STEP) {
            step = NumberParser.parseFloat(value, step);
            return true;
        } else if (property == WidgetProperty.COLOR) {
            // Starts from the current color, so a value Color.parseColor rejects leaves it, and the
            // theme color, as they are.
            int newColor = getColor();
            boolean replaced;
            try {
                newColor = Color.parseColor(value);
                replaced = true;
            } catch (IllegalArgumentException e) {
                replaced = false;
            }
            // Alpha is forced to full: "#80FF0000" parses with alpha 128, below 255, and is stored
            // as 0xFFFF0000.
            if (replaced && Color.alpha(newColor) < 255) {
                newColor = ColorUtils.setAlphaComponent(newColor, 255);
            }
            setColor(newColor);
            if (replaced) {
                // Both theme variants receive the raw string as given, not the opaque int, so
                // light and dark stay equal and isChanged does not count them as a change.
                themeColor.setLight(value);
                themeColor.setDark(value);
            }
            return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The write order must match the Parcel constructor below field for field, after the
        // superclass data; changing one side without the other shifts every later read.
        parcel.writeFloat(step);
        ParcelUtils.writeBoolean(parcel, isArrowsOn);
        ParcelUtils.writeBoolean(parcel, isLoopOn);
        ParcelUtils.writeBoolean(parcel, isSendStep);
        parcel.writeInt(frequency);
        parcel.writeParcelable(themeColor, i);
    }

    protected AbstractStep(Parcel src) {
        super(src);
        this.step = src.readFloat();
        this.isArrowsOn = ParcelUtils.readBoolean(src);
        this.isLoopOn = ParcelUtils.readBoolean(src);
        this.isSendStep = ParcelUtils.readBoolean(src);
        this.frequency = src.readInt();
        this.themeColor = src.readParcelable(ThemeColor.class.getClassLoader());
    }

}
