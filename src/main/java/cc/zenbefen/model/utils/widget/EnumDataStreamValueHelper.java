/*
 * Turns raw enum-style stream values into the matching mapping entry and its display forms: plain
 * label text, label text colored by the entry's color, and icon glyphs passed through
 * unescapeHexChar. Each lookup goes through getSelectionIndex, which resolves the value to a
 * position in the stream's mappings array; callers then read that array entry. When the value is
 * null, the mappings are missing or nothing matches, the text methods return the stream's fallback
 * value in its fallback color, while the icon methods return null. The same set of methods is
 * repeated for EnumDataStream and WidgetDataStream, and DataStreamForAutomationDTO gets a value
 * list.
 */
package cc.zenbefen.model.utils.widget;

import static app.util2.StringUtils.unescapeHexChar;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO;
import cc.zenbefen.model.core.datastream.DataStreamEnumValue;
import cc.zenbefen.model.core.datastream.EnumDataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;

import org.apache.commons.lang3.ArrayUtils;

public final class EnumDataStreamValueHelper {

    private EnumDataStreamValueHelper() {
    }

    public static CharSequence getValue(EnumDataStream enumDataStream, String value) {
        // A null value or missing mappings skip the lookup; an empty or null fallback yields null
        // rather than an empty span.
        if (value == null || enumDataStream.getMappings() == null) {
            String fallbackValue = enumDataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder(fallbackValue);
                int color = getColor(enumDataStream.getFallbackColor());
                // Zero means the color string could not be parsed, so the text stays uncolored; a
                // color that parses to 0, such as fully transparent black, is also left uncolored.
                if (color != 0) {
                    ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return ssb;
            }
        }

        int selectionIndex = getSelectionIndex(enumDataStream, value);

        // No mapping matched, so the same fallback text and color are used as for missing input.
        if (selectionIndex == -1) {
            String fallbackValue = enumDataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(fallbackValue);
            int color = getColor(enumDataStream.getFallbackColor());
            if (color != 0) {
                ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ssb;
        }

        DataStreamEnumValue enumValue = enumDataStream.getMappings()[selectionIndex];
        // A matched entry without label text yields null, not the fallback.
        if (enumValue.getValue() == null) {
            return null;
        }

        // The span covers the whole label and uses the entry's own color, not the fallback color.
        SpannableStringBuilder ssb = new SpannableStringBuilder(enumValue.getValue());

        int color = getColor(enumValue.getColor());
        if (color != 0) {
            ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static CharSequence getColoredIcon(EnumDataStream enumDataStream, String value) {
        // Icons have no fallback, so every miss returns null.
        if (value == null || enumDataStream.getMappings() == null) {
            return null;
        }

        int selectionIndex = getSelectionIndex(enumDataStream, value);

        if (selectionIndex == -1) {
            return null;
        }

        DataStreamEnumValue enumValue = enumDataStream.getMappings()[selectionIndex];

        if (enumValue == null) {
            return null;
        }

        // The stored icon is passed through unescapeHexChar before it is wrapped and colored.
        SpannableStringBuilder ssb = new SpannableStringBuilder(unescapeHexChar(enumValue.getIcon()));

        int color = getColor(enumValue.getColor());
        if (color != 0) {
            ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static String getIcon(EnumDataStream enumDataStream, String value) {
        if (value == null) {
            return null;
        }
        int selectionIndex = getSelectionIndex(enumDataStream, value);
        // The array is read only after a match, so a null mappings array, for which
        // getSelectionIndex returns -1, is never indexed.
        DataStreamEnumValue enumValue = selectionIndex == -1 ? null : enumDataStream.getMappings()[selectionIndex];
        if (enumValue == null) {
            return null;
        }
        return unescapeHexChar(enumValue.getIcon());
    }

    public static String[] getValues(EnumDataStream enumDataStream) {
        DataStreamEnumValue[] mappings = enumDataStream.getMappings();
        // The result has one slot per mapping, in mapping order, so an index from
        // getSelectionIndex points at the matching entry here.
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            result[index++] = dataStreamEnumValue.getValue();
        }
        return result;
    }

    public static String[] getLabels(EnumDataStream enumDataStream) {
        DataStreamEnumValue[] mappings = enumDataStream.getMappings();
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            result[index++] = dataStreamEnumValue.getValue();
        }
        return result;
    }

    public static String[] getIcons(EnumDataStream enumDataStream) {
        DataStreamEnumValue[] mappings = enumDataStream.getMappings();
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            // Each icon is unescaped the same way as in getIcon.
            result[index++] = unescapeHexChar(dataStreamEnumValue.getIcon());
        }
        return result;
    }

    public static int getKeyByValue(WidgetDataStream dataStream, String value) {
        if (value == null) {
            return -1;
        }
        if (dataStream.getMappings() == null) {
            return -1;
        }
        // The match is made by DataStreamEnumValue.find over the mappings; a null value, missing
        // mappings and no match all give -1.
        DataStreamEnumValue enumValue = DataStreamEnumValue.find(dataStream.getMappings(), value);
        if (enumValue == null) {
            return -1;
        }
        return enumValue.getKey();
    }

    // Looks the value up as a numeric key first, then as a label
    public static int getSelectionIndex(EnumDataStream enumDataStream, String newValue) {
        // A value that parses as an int is looked up only as a key, and the label lookup runs only
        // when parsing throws. For example, "3" finds key 3, "Open" is searched as a label, and "
        // 3" with a leading space also goes the label route. The entry found is then located in
        // the array with ArrayUtils.indexOf, which compares with equals.
        if (newValue == null) {
            return -1;
        }
        if (enumDataStream.getMappings() == null) {
            return -1;
        }
        DataStreamEnumValue enumValue;

        try {
            enumValue = enumDataStream.find(Integer.parseInt(newValue));
        } catch (NumberFormatException e) {
            enumValue = enumDataStream.find(newValue);
        }

        if (enumValue == null) {
            return -1;
        }
        return ArrayUtils.indexOf(enumDataStream.getMappings(), enumValue);
    }

    public static String getStringValue(EnumDataStream enumDataStream, String value) {
        // Plain-text counterpart of getValue: the same lookup and fallback rules, without color
        // spans.
        if (value == null || enumDataStream.getMappings() == null) {
            String fallbackValue = enumDataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            } else {
                return fallbackValue;
            }
        }

        int selectionIndex = getSelectionIndex(enumDataStream, value);

        if (selectionIndex == -1) {
            String fallbackValue = enumDataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            }
            return fallbackValue;
        }

        DataStreamEnumValue enumValue = enumDataStream.getMappings()[selectionIndex];
        if (enumValue.getValue() == null) {
            return null;
        }

        return enumValue.getValue();
    }

    public static String[] getValues(DataStreamForAutomationDTO dataStream) {
        // One label per mapping, in mapping order.
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            result[index++] = dataStreamEnumValue.getValue();
        }
        return result;
    }

    public static String[] getValues(WidgetDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        // Unlike the EnumDataStream versions, a WidgetDataStream without mappings yields null
        // instead of an array.
        if (mappings == null) {
            return null;
        }
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            result[index++] = dataStreamEnumValue.getValue();
        }
        return result;
    }

    public static String[] getLabels(WidgetDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        if (mappings == null) {
            return null;
        }
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            result[index++] = dataStreamEnumValue.getValue();
        }
        return result;
    }

    public static String[] getIcons(WidgetDataStream dataStream) {
        DataStreamEnumValue[] mappings = dataStream.getMappings();
        if (mappings == null) {
            return null;
        }
        String[] result = new String[mappings.length];
        int index = 0;
        for (DataStreamEnumValue dataStreamEnumValue : mappings) {
            result[index++] = unescapeHexChar(dataStreamEnumValue.getIcon());
        }
        return result;
    }

    public static String getStringValue(WidgetDataStream dataStream, String value) {
        // Same rules as the EnumDataStream getStringValue, resolved through the WidgetDataStream
        // overload of getSelectionIndex.
        if (value == null || dataStream.getMappings() == null) {
            String fallbackValue = dataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            } else {
                return fallbackValue;
            }
        }

        int selectionIndex = getSelectionIndex(dataStream, value);

        if (selectionIndex == -1) {
            String fallbackValue = dataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            }
            return fallbackValue;
        }

        DataStreamEnumValue enumValue = dataStream.getMappings()[selectionIndex];
        if (enumValue.getValue() == null) {
            return null;
        }

        return enumValue.getValue();
    }

    public static CharSequence getValue(WidgetDataStream dataStream, String value) {
        // Mirrors the EnumDataStream getValue: on a miss, the fallback text in the fallback color;
        // otherwise the entry's label in the entry's color.
        if (value == null || dataStream.getMappings() == null) {
            String fallbackValue = dataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            } else {
                SpannableStringBuilder ssb = new SpannableStringBuilder(fallbackValue);
                int color = getColor(dataStream.getFallbackColor());
                if (color != 0) {
                    ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return ssb;
            }
        }

        int selectionIndex = getSelectionIndex(dataStream, value);

        if (selectionIndex == -1) {
            String fallbackValue = dataStream.getFallbackValue();
            if (TextUtils.isEmpty(fallbackValue)) {
                return null;
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(fallbackValue);
            int color = getColor(dataStream.getFallbackColor());
            if (color != 0) {
                ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ssb;
        }

        DataStreamEnumValue enumValue = dataStream.getMappings()[selectionIndex];
        if (enumValue.getValue() == null) {
            return null;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(enumValue.getValue());

        int color = getColor(enumValue.getColor());
        if (color != 0) {
            ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    public static CharSequence getColoredIcon(WidgetDataStream dataStream, String value) {
        // Only the value is checked here; missing mappings still end in null, because
        // getSelectionIndex returns -1 for them.
        if (value == null) {
            return null;
        }

        int selectionIndex = getSelectionIndex(dataStream, value);

        if (selectionIndex == -1) {
            return null;
        }

        DataStreamEnumValue enumValue = dataStream.getMappings()[selectionIndex];

        if (enumValue == null) {
            return null;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(unescapeHexChar(enumValue.getIcon()));

        int color = getColor(enumValue.getColor());
        if (color != 0) {
            ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    // Looks the value up as a numeric key first, then as a label
    public static int getSelectionIndex(WidgetDataStream dataStream, String newValue) {
        // Same lookup order as the EnumDataStream overload, using the WidgetDataStream find
        // methods.
        if (newValue == null) {
            return -1;
        }
        if (dataStream.getMappings() == null) {
            return -1;
        }
        DataStreamEnumValue enumValue;

        try {
            enumValue = dataStream.find(Integer.parseInt(newValue));
        } catch (NumberFormatException e) {
            enumValue = dataStream.find(newValue);
        }

        if (enumValue == null) {
            return -1;
        }
        return ArrayUtils.indexOf(dataStream.getMappings(), enumValue);
    }

    // Returns 0 when the color string cannot be parsed
    private static int getColor(String input) {
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and the color names it knows; other text
            // throws IllegalArgumentException and falls through to 0.
            return Color.parseColor(input);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

}
