package app.text.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/*
 * A span that applies the given Typeface, faking bold and italic
 * where the typeface itself lacks the style of the current paint.
 */
public class TypefaceSpan2 extends MetricAffectingSpan {
    private final Typeface typeface;

    /**
     * Creates a span with a Typeface
     */
    public TypefaceSpan2(final Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(final TextPaint paint) {
        apply(paint);
    }

    private void apply(final Paint paint) {
        if (typeface == null) return;
        final Typeface oldTypeface = paint.getTypeface();
        final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        final int fakeStyle = oldStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fakeStyle & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setSubpixelText(true);
        paint.setTypeface(typeface);
    }

}
