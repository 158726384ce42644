/*
 * Extends AbstractNumberMetaField with an optional MeasurementUnit. getAsText takes the superclass
 * text and, when a unit is set, appends the unit's suffix drawn small and raised. The nested
 * YOffsetSpan does the raising and can itself be parceled. The unit travels as a serialized value
 * after the superclass data.
 */
package com.zenbefen.android.model.device.metafields;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.zenbefen.android.model.device.MetaFieldType;
import com.zenbefen.android.model.enums.MeasurementUnit;

public class MeasurementUnitMetaField extends AbstractNumberMetaField {

    private MeasurementUnit units;

    public MeasurementUnitMetaField() {
        super(MetaFieldType.Measurement);
    }

    public MeasurementUnitMetaField(int id) {
        super(MetaFieldType.Measurement, id);
    }

    public MeasurementUnitMetaField(MeasurementUnitMetaField metaField) {
        super(metaField);
        this.units = metaField.units;
    }

    @Override
    public CharSequence getAsText(boolean isShortString) {
        // Without a unit, the superclass text is returned unchanged and without spans.
        if (units == null) {
            return super.getAsText(isShortString);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(super.getAsText(isShortString));

        // start and end enclose only the suffix, so the number keeps its normal size and position.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(units.getValueSuffix());
        int end = spannableStringBuilder.length();

        // Draws the suffix at half size; EXCLUSIVE_INCLUSIVE makes text appended right after the
        // suffix take on the same styling.
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.5f), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Raises the suffix by three quarters of the ascent. With an ascent of -20 px the baseline
        // shifts by -15 px, lifting the suffix 15 px.
        spannableStringBuilder.setSpan(new YOffsetSpan(0.75f),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return spannableStringBuilder;
    }

    public MeasurementUnit getUnits() {
        return units;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        MeasurementUnitMetaField that = (MeasurementUnitMetaField) o;

        // Units are compared by identity rather than equals, and null matches only null.
        if (units != that.units) return false;
        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the superclass write so that the Parcel constructor reads it at the
        // matching position.
        dest.writeSerializable(this.units);
    }

    private MeasurementUnitMetaField(Parcel in) {
        super(in);
        this.units = (MeasurementUnit) in.readSerializable();
    }

    public static final Parcelable.Creator<MeasurementUnitMetaField> CREATOR = new Parcelable.Creator<MeasurementUnitMetaField>() {
        @Override
        public MeasurementUnitMetaField createFromParcel(Parcel source) {
            return new MeasurementUnitMetaField(source);
        }

        @Override
        public MeasurementUnitMetaField[] newArray(int size) {
            return new MeasurementUnitMetaField[size];
        }
    };

    /**
     * Superscript span whose shift is a chosen fraction of the paint's ascent rather than the
     * stock superscript offset. Ascent is negative, so a positive ratio moves the text up.
     */
    private static final class YOffsetSpan extends SuperscriptSpan {

        private final float ratio;

        public YOffsetSpan(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Adds to any shift already present instead of replacing it, so shifts from enclosing
            // spans accumulate.
            tp.baselineShift += (tp.ascent() * ratio);
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            // Measuring applies the same shift as drawing, so layout and rendering agree.
            p.baselineShift += (p.ascent() * ratio);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // ratio follows the superclass data, and the private Parcel constructor reads it back
            // in that order.
            dest.writeFloat(ratio);
        }

        public static final Parcelable.Creator<YOffsetSpan> CREATOR = new Parcelable.Creator<YOffsetSpan>() {
            @Override
            public YOffsetSpan createFromParcel(Parcel source) {
                return new YOffsetSpan(source);
            }

            @Override
            public YOffsetSpan[] newArray(int size) {
                return new YOffsetSpan[size];
            }
        };

        private YOffsetSpan(Parcel in) {
            super(in);
            this.ratio = in.readFloat();
        }
    }
}
