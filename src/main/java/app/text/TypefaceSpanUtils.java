/*
 * Wraps a Typeface object in a TypefaceSpan for styling spanned text.
 */
package app.text;

import android.graphics.Typeface;
import android.text.style.TypefaceSpan;

public abstract class TypefaceSpanUtils {

    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }
}
