/*
 * Reads one integer attribute from a view's XML attributes once, in the constructor, and keeps it
 * for getValue.
 */
package app.ui.attrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

public class IntAttributeReader {

    private int value;

    public IntAttributeReader(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            Context context = view.getContext();
            TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.styleableAttrs, defStyleAttr, defStyleRes);
            // A missing attribute yields Integer.MAX_VALUE; when attrs is null this never runs and
            // value stays 0.
            value = array.getInteger(AttrIds.valueAttr, Integer.MAX_VALUE);
            array.recycle();
        }
    }

    public int getValue() {
        return value;
    }
}
