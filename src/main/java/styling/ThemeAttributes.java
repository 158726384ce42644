/*
 * Looks up attributes on a context's theme and returns them as a TypedValue, a boolean or an int,
 * either with a caller default or as a required value. Every lookup goes through
 * resolveTypedValue. The required variants throw IllegalArgumentException when the theme does not
 * define the attribute.
 */
package styling;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * This utility class allows developers to fetch theme attribute information as Object instances
 * instead of their resource Identifiers.
 */
public abstract class ThemeAttributes {
    public static TypedValue resolveTypedValue(final Context context, final int id) {
        final TypedValue typedValue = new TypedValue();
        // Reference chains are followed (resolveRefs is true), so an attribute that points at a
        // resource yields that resource's value; an unresolved attribute gives null rather than an
        // empty TypedValue.
        if (context.getTheme().resolveAttribute(id, typedValue, true)) {
            return typedValue;
        }
        return null;
    }


    public static boolean resolveBoolean(
            final Context context,
            final int id,
            final boolean defaultBoolean) {
        final TypedValue value = resolveTypedValue(context, id);
        // Only boolean-typed values count: data 0 gives false and any other data gives true; a
        // missing or differently typed value falls back to defaultBoolean.
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultBoolean;
    }

    public static int resolveInt(
            final Context context,
            final int id,
            final int defaultInt) {
        final TypedValue value = resolveTypedValue(context, id);
        // Only decimal integers are accepted; a hex-typed integer or a dimension returns
        // defaultInt even though it carries data.
        return value != null && value.type == TypedValue.TYPE_INT_DEC ? value.data : defaultInt;
    }

    public static int resolveRequiredInt(
            final Context context,
            final int id,
            final String primaryName) {
        // Returns the raw data with no type check; a dimension, for example, comes back as its
        // packed complex value.
        return resolveRequiredValue(context, id, primaryName).data;
    }

    public static TypedValue resolveRequiredValue(
            final Context context,
            final int id,
            final String primaryName) {
        final TypedValue value = resolveTypedValue(context, id);
        if (value == null) {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. "
                                    + "You can either set the attribute in your theme or update "
                                    + "your theme to inherit from Theme.MaterialComponents (or a descendant).",
                            primaryName, context.getResources().getResourceName(id)));
        }

        return value;
    }

    public static TypedValue resolveRequiredViewValue(final View view, final int attributeId) {
        return resolveRequiredValue(view.getContext(), attributeId, view.getClass().getCanonicalName());
    }
}
