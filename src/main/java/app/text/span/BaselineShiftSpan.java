/*
 * Text span that moves text up or down by a fraction of the paint's ascent, both when drawing and
 * when measuring. It can be written to a Parcel and rebuilt from one through CREATOR.
 */
package app.text.span;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class BaselineShiftSpan extends MetricAffectingSpan implements Parcelable {
    private final float shift;

    public BaselineShiftSpan(float shift) {
        this.shift = shift;
    }

    // Parcelling part
    private BaselineShiftSpan(Parcel src) {
        // Reads back the single float that writeToParcel wrote.
        this.shift = src.readFloat();
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // ascent() is negative, so with shift 0.5 and an ascent of -20 this adds -10, moving text
        // up; a negative shift moves it down. The amount is added to any existing baselineShift
        // rather than replacing it.
        tp.baselineShift += (tp.ascent() * shift);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measurement applies the same offset as drawing, so the measured line matches what is
        // drawn.
        textPaint.baselineShift += (textPaint.ascent() * shift);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(shift);
    }

    public static final Parcelable.Creator<BaselineShiftSpan> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public BaselineShiftSpan createFromParcel(Parcel source) {
                    return new BaselineShiftSpan(source);
                }

                @Override
                public BaselineShiftSpan[] newArray(int size) {
                    return new BaselineShiftSpan[size];
                }
            };
}
