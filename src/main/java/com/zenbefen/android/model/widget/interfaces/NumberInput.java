/*
 * Models a numeric input widget with a step, a loop option and a font size on top of the color,
 * range and pin of ColorRangedOnePinWidget. The step can come from the constructor default of 1,
 * from setProperty with a text value, or from setDataStream, which takes it from the stream or
 * resets it to 1. isChanged measures against the constructor defaults. writeToParcel and the
 * Parcel constructor keep the same field order.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Objects;

import util.NumberParser;

public class NumberInput extends ColorRangedOnePinWidget implements FontSizeWidget {

    /**
     * isChanged compares this against 1 with Float.compare, so any other value marks the widget as
     * changed.
     */
    private float step;
    private boolean isLoopOn;

    /**
     * Still copied, compared and parceled, so removing it would change the parcel layout as well
     * as equals.
     */
    @Deprecated
    private String suffix;

    private FontSize fontSize;

    public NumberInput() {
        super(WidgetType.NUMBER_INPUT);
        step = 1;
        isLoopOn = false;
        fontSize = FontSize.MEDIUM;
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof NumberInput) {
            NumberInput numberInput = (NumberInput) newWidget;
            this.suffix = numberInput.suffix;
            this.step = numberInput.step;
            this.isLoopOn = numberInput.isLoopOn;
            this.fontSize = numberInput.fontSize;
        }
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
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

        NumberInput that = (NumberInput) o;

        // Float.compare treats NaN as equal to itself and tells 0.0 apart from -0.0, unlike ==.
        return !(Float.compare(that.step, step) != 0 || isLoopOn != that.isLoopOn
                || !Objects.equals(suffix, that.suffix) || fontSize != that.fontSize);
    }

    @Override
    public boolean isChanged() {
        // A null fontSize, which the Parcel constructor can produce from -1, differs from MEDIUM
        // and so counts as changed.
        if (fontSize != FontSize.MEDIUM || isLoopOn) {
            return true;
        }
        // Example: a step of 0.5 gives a nonzero result and reports a change; a step of 1.0 falls
        // through to the parent.
        if (Float.compare(step, 1) != 0) {
            return true;
        }
        return super.isChanged();
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    @Override
    public void setDataStream(ValueDataStream localDataStream) {
        super.setDataStream(localDataStream);
        // Only a DataStream supplies a step. Any other ValueDataStream, or null (instanceof is
        // false for null), resets the step to 1, so binding a stream overwrites any step set
        // earlier.
        if (localDataStream instanceof DataStream) {
            this.step = ((DataStream) localDataStream).getStep();
        } else {
            this.step = 1;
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
    public boolean setProperty(WidgetProperty property, String propertyValue) {
        if (property == WidgetProperty.STEP) {
            // keeps the current step when the value can't be parsed
            this.step = NumberParser.parseFloat(propertyValue, step);
            return true;
        } else {
            return super.setProperty(property, propertyValue);
        }
    }

    //------------------ Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.suffix);
        dest.writeFloat(this.step);
        // The boolean is sent as one byte and read back as true for any nonzero value.
        dest.writeByte(this.isLoopOn ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
    }

    protected NumberInput(Parcel in) {
        super(in);
        this.suffix = in.readString();
        this.step = in.readFloat();
        this.isLoopOn = in.readByte() != 0;
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
    }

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
