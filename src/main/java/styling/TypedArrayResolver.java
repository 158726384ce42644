/*
 * Resolves styled-attribute values from TypedArrays, with fallbacks. Colour state lists and
 * drawables are loaded by resource id through ResourceCompat before falling back to the
 * TypedArray. Dimensions that hold an attribute reference are resolved through the theme, and text
 * sizes are read from a text appearance style. It also reports the current font scale and whether
 * that scale counts as large or extra large.
 */
package styling;

import app.resources2.StyleAttrs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import compat.ResourceCompat;

public abstract class TypedArrayResolver {
    public static ColorStateList getColorStateList(final Context context, final TypedArray attributes, final int index) {
        // A resource id is preferred; an inline colour, a zero id, or a null ResourceCompat result
        // falls back to the TypedArray's own getColorStateList.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ResourceCompat.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    public static ColorStateList getColorStateListCompat(final Context context, final TintTypedArray attributes, final int index) {
        // Same order as getColorStateList, applied to the AppCompat TintTypedArray wrapper.
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = ResourceCompat.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    private static int getComplexUnit(final TypedValue typedValue) {
        // From API 22 onwards TypedValue exposes the unit directly; on older versions the unit is
        // extracted by hand below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return typedValue.getComplexUnit();
        }

        // The unit sits in the low four bits of the complex data.
        final int COMPLEX_UNIT_SHIFT = 0;
        final int COMPLEX_UNIT_MASK = 0xf;

        // For data 0x1C02, (0x1C02 >> 0) & 0xf gives 2.
        return (typedValue.data >> COMPLEX_UNIT_SHIFT) & COMPLEX_UNIT_MASK;
    }

    public static int getDimensionPixelSize(
            final Context context, final TypedArray attributes, final int index, final int defaultValue) {
        TypedValue value = new TypedValue();
        // An attribute reference keeps the referenced attribute id in data; that id is then
        // resolved against the context theme into a one-entry array.
        if (attributes.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int dimensionPixelSize = themeArray.getDimensionPixelSize(0, defaultValue);
            themeArray.recycle();
            return dimensionPixelSize;
        }

        return attributes.getDimensionPixelSize(index, defaultValue);
    }

    public static Drawable getDrawable(final Context context, final TypedArray attributes, final int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = ResourceCompat.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return attributes.getDrawable(index);
    }

    public static float getFontScale(final Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    static int getAttributeIndex(final TypedArray array, final int index, final int baseIndex) {
        // Returns index when that attribute is set and baseIndex otherwise, letting callers fall
        // back to a base attribute slot.
        if (array.hasValue(index)) {
            return index;
        }
        return baseIndex;
    }

    public static TextAppearance getTextAppearance(
            final Context context, final TypedArray attributes, final int index) {
        // A missing attribute or a zero resource id returns null instead of a TextAppearance.
        if (attributes.hasValue(index)) {
            final int value = attributes.getResourceId(index, 0);
            if (value != 0) {
                return new TextAppearance(context, value);
            }
        }

        return null;
    }

    public static int getThemeDimensionPixelSize(final Context context, final int attributeResId, final int defaultDimension) {
        // A zero style id skips the lookup and returns the default.
        if (attributeResId == 0) {
            return defaultDimension;
        }

        final TypedArray attribute = context.obtainStyledAttributes(attributeResId, StyleAttrs.TextAppearance);
        final TypedValue value = new TypedValue();
        final boolean hasValue = attribute.getValue(StyleAttrs.TextAppearance_textSize, value);
        attribute.recycle();

        if (!hasValue) {
            return defaultDimension;
        }

        // Scaled-pixel sizes are converted with density only, so font scale is ignored: 14sp at
        // density 2.0 gives round(14 * 2.0) = 28 px at any font scale.
        if (getComplexUnit(value) == TypedValue.COMPLEX_UNIT_SP) {
            final float fraction = TypedValue.complexToFloat(value.data);
            return Math.round(fraction * context.getResources().getDisplayMetrics().density);
        }

        // All other units go through the standard complex conversion using the display metrics.
        final int data = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        return data;
    }

    public static boolean isFontScaleLarge(
            final Context context) {
        // The thresholds are inclusive: a fontScale of 1.3 counts as large and 1.15 does not;
        // extra large starts at 2.0.
        return getFontScale(context) >= 1.3f;
    }

    public static boolean isFontScaleExtraLarge(
            final Context context) {
        return getFontScale(context) >= 2f;
    }
}
