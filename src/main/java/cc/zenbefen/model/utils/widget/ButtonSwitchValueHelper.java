/*
 * Converts between a stream's text value and an on/off state for button and switch widgets. The
 * isStateOn overloads read a value as on or off, and the getStateOn overloads produce the text for
 * a chosen state. Both rely on the same rules: the value type's max and min, or a caller's on and
 * off values clamped to the widget range. Streams without a numeric value type use plain "1" and
 * "0".
 */
package cc.zenbefen.model.utils.widget;

import android.text.TextUtils;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.utils.DecimalFormatHelper;

import java.text.DecimalFormat;
import java.text.ParseException;

import app.util2.NumberParser;

public final class ButtonSwitchValueHelper {

    private ButtonSwitchValueHelper() {
    }

    public static boolean isStateOn(DataStream dataStream) {
        if (dataStream == null) {
            return false;
        }
        // Uses the stream's own current value, so a null stream or null value both read as off.
        return isStateOn(dataStream, dataStream.getValue());
    }

    public static boolean isStateOn(ValueDataStream dataStream, String value) {
        if (value == null || dataStream == null) {
            return false;
        }
        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            // Unparsable text falls back to the minimum, so it reads as off unless min equals max;
            // with min 0 and max 1, "1" is on and "abc" is off.
            int number = NumberParser.parseInt(value, intValueType.getMin());
            return number == intValueType.getMax();
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            // Decimals follow the same rule: only an exact match with the maximum is on.
            double number = NumberParser.parseDouble(value, doubleValueType.getMin());
            return number == doubleValueType.getMax();
        } else {
            // Any other value type uses the literal "1" as the only on value, matching what
            // getStateOn writes for it.
            return "1".equals(value);
        }
    }

    public static boolean isStateOn(ValueDataStream dataStream, String value, double onValue, double offValue) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if (dataStream == null) {
            // With no stream, the text is parsed directly; unparsable text becomes offValue, which
            // reads as off unless it equals onValue.
            double number = NumberParser.parseDouble(value, offValue);
            return number == onValue;
        }
        Number number;
        try {
            // Parsed with the stream's decimal format; a ParseException or a null result counts as
            // off.
            number = dataStream.getDecimalFormat().parse(value);
            if (number == null) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // The on value is clamped to the widget range before comparing
        double max = Math.max(Math.min(onValue, dataStream.getWidgetMax()), dataStream.getWidgetMin());
        // Example: onValue 255 with a widget range of 0 to 100 clamps to 100, so the text "100"
        // reads as on.
        return number.floatValue() == max;
    }

    public static String getStateOn(ValueDataStream dataStream, boolean isOn) {
        if (dataStream == null) {
            return null;
        }
        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            // Integer streams write their max for on and their min for off, the same values
            // isStateOn compares against.
            return String.valueOf(isOn ? intValueType.getMax() : intValueType.getMin());
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            double outputValue = isOn ? doubleValueType.getMax() : doubleValueType.getMin();
            // Formatted with the stream's decimals setting, so the text carries the configured
            // number of fraction digits.
            return DecimalFormatHelper.INSTANCE
                    .createDecimalFormat(dataStream.getDecimalsFormat())
                    .format(outputValue);
        } else {
            return isOn ? "1" : "0";
        }
    }

    public static String getStateOn(ValueDataStream dataStream, boolean isOn, double onValue, double offValue) {
        if (dataStream == null) {
            DecimalFormat decimalsFormat = DecimalsFormat.NO_FRACTION.getDecimalFormat();
            // Without a stream, the chosen value is formatted with no fractional part.
            return decimalsFormat.format(isOn ? onValue : offValue);
        }
        // Both values are clamped into the widget range, the same clamp isStateOn applies; an
        // offValue of -5 with a range of 0 to 10 becomes 0.
        double preparedOn = Math.max(Math.min(onValue, dataStream.getWidgetMax()), dataStream.getWidgetMin());
        double preparedOff = Math.max(Math.min(offValue, dataStream.getWidgetMax()), dataStream.getWidgetMin());

        DecimalFormat decimalsFormat = DecimalFormatHelper.INSTANCE.createDecimalFormat(
                dataStream.getDecimalsFormat()
        );
        return decimalsFormat.format(isOn ? preparedOn : preparedOff);
    }

}
