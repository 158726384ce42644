/*
 * Builds two lookup tables once, at class load, that map the Short values of the public fields of
 * ServerResponse and of Action to their field names, so ids can be shown by name.
 */
package cc.zenbefen.client.protocol;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ReflectionUtil {

    private static final Map<Short, String> responseCodeNames = generateMapOfValueNameInteger(ServerResponse.class);
    private static final Map<Short, String> actionNames = generateMapOfValueNameInteger(Action.class);

    @SuppressWarnings("Convert2Diamond")
    private static Map<Short, String> generateMapOfValueNameInteger(final Class<?> clazz) {
        final Map<Short, String> result = new HashMap<Short, String>();
        try {
            for (final Field f : clazz.getFields()) {
                // The ServerResponse fields are static, so the argument to get is ignored for
                // them; values that are not Short, such as EMPTY_ARRAY, are skipped.
                final Object value = f.get(short.class);
                if (value instanceof Short) {
                    // Where two constants share a value, as the two codes of 12 do, the later put
                    // wins, and getFields gives no fixed order.
                    result.put((Short) value, f.getName());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for an id that matches no field.
     */
    public static String getActionDesc(final short actionId) {
        return actionNames.get(actionId);
    }

    public static String getResponseCodeDesc(final short code) {
        return responseCodeNames.get(code);
    }

    private ReflectionUtil() {
    }

}
