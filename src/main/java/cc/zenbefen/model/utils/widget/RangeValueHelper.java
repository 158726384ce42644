/*
 * Computes stepped, clamped or wrapped values, progress-bar spans and offsets, and text widths for
 * numeric data-stream widgets. Bounds come from the stream's IntValueType or DoubleValueType. A
 * type may hold min greater than max, so each method orders or reflects the pair before using it.
 * Values arrive as strings and are parsed by NumberParser with the lower bound as the fallback.
 * Stepped results go back out as text formatted by DecimalFormatHelper with the type's decimals
 * format. All methods are static and keep no state.
 */
package cc.zenbefen.model.utils.widget;

import android.widget.TextView;

import cc.zenbefen.model.core.datastream.BaseValueType;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat;
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType;
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.utils.DecimalFormatHelper;

import app.util2.NumberParser;

public final class RangeValueHelper {

    private RangeValueHelper() {
    }

    /**
     * Steps value by step up or down and then bounds the result. With onlyWidgetBounds it wraps
     * around instead of clamping. Example with an int range 0..10, value "9", step 2 and
     * isPositive: endValue is 11, which wraps to 0, or clamps to 10 when onlyWidgetBounds is
     * false. Int types are always formatted with no fraction digits, and a null stream or
     * non-numeric type returns value unchanged.
     */
    public static String getIncrementedValue(ValueDataStream dataStream, String value, boolean isPositive, float step, boolean onlyWidgetBounds) {
        if (dataStream == null) {
            return value;
        }

        float min;
        float max;
        DecimalsFormat decimalsFormat;

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            min = intValueType.getMin();
            max = intValueType.getMax();
            decimalsFormat = DecimalsFormat.NO_FRACTION;
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            min = (float) doubleValueType.getMin();
            max = (float) doubleValueType.getMax();
            decimalsFormat = doubleValueType.getDecimalsFormat();
        } else {
            return value;
        }

        // min is passed as NumberParser's fallback, so a value it cannot parse is stepped from the
        // lower bound.
        double currentValue = NumberParser.parseDouble(value, min);

        double endValue;
        if (isPositive) {
            endValue = currentValue + step;
        } else {
            endValue = currentValue - step;
        }

        double finalValue;
        if (onlyWidgetBounds) {
            if (isPositive) {
                // Math.max and Math.min order the pair, so a reversed range such as min 10, max 0
                // still wraps at 10 and restarts at 0.
                if (endValue > Math.max(min, max)) {
                    finalValue = Math.min(min, max);
                } else {
                    finalValue = endValue;
                }
            } else {
                if (endValue < Math.min(min, max)) {
                    finalValue = Math.max(min, max);
                } else {
                    finalValue = endValue;
                }
            }
        } else {
            // When min exceeds max the two roles swap, so the clamp still keeps the result between
            // the smaller and the larger bound.
            if (max > min) {
                finalValue = Math.min(Math.max(min, endValue), max);
            } else {
                finalValue = Math.min(Math.max(max, endValue), min);
            }
        }

        return DecimalFormatHelper.INSTANCE.createDecimalFormat(decimalsFormat).format(finalValue);
    }

    /**
     * Steps the same way as the type-based overload, but takes its bounds from the caller's widget
     * limits and formats with the stream's own decimals format.
     */
    public static String getIncrementedValue(ValueDataStream dataStream, double maxWidgetValue, double minWidgetValue, String value, boolean isPositive, float step, boolean onlyWidgetBounds) {
        if (dataStream == null) {
            return value;
        }
        //maxWidgetValue, minWidgetValue - are not fail safe. It might happen, that they are over or under range value
        //so just making sure not to exceed
        double min = Math.max(Math.min(minWidgetValue, dataStream.getWidgetMax()), dataStream.getWidgetMin());
        // Example: with the stream's widget range 0..100, a maxWidgetValue of 150 becomes 100 and
        // a minWidgetValue of -5 becomes 0.
        double max = Math.max(Math.min(maxWidgetValue, dataStream.getWidgetMax()), dataStream.getWidgetMin());

        double currentValue = NumberParser.parseDouble(value, min);

        double endValue;
        if (isPositive) {
            endValue = currentValue + step;
        } else {
            endValue = currentValue - step;
        }

        double finalValue;
        // Unlike the first overload, the wrap compares against max and min exactly as clamped
        // above, without reordering the pair.
        if (onlyWidgetBounds) {
            if (isPositive) {
                if (endValue > max) {
                    finalValue = min;
                } else {
                    finalValue = endValue;
                }
            } else {
                if (endValue < min) {
                    finalValue = max;
                } else {
                    finalValue = endValue;
                }
            }
        } else {
            if (max > min) {
                finalValue = Math.min(Math.max(min, endValue), max);
            } else {
                finalValue = Math.min(Math.max(max, endValue), min);
            }
        }

        return DecimalFormatHelper.INSTANCE.createDecimalFormat(dataStream.getDecimalsFormat()).format(finalValue);
    }

    /**
     * Returns the pixel width, truncated to int, that the view's paint needs for the widest
     * expected text. With labels it measures the pin label followed by ": --", or just "--" for a
     * null stream. Without labels it formats the type's max and min through the stream's decimal
     * format and WidgetDisplayValue, and keeps the wider of the two. A null stream or non-numeric
     * type measures "0000" instead.
     */
    public static int getMinimalValueLength(ValueDataStream dataStream, TextView view, boolean withoutLabels) {
        float max = 0;

        if (!withoutLabels) {
            String str = "--";
            if (dataStream != null) {
                str = dataStream.getPinLabel() + ": " + str;
            }

            max = view.getPaint().measureText(str);
        } else {
            if (dataStream == null) {
                max = view.getPaint().measureText("0000");
            } else {
                BaseValueType valueType = dataStream.getValueType();
                if (valueType instanceof IntValueType) {
                    IntValueType intValueType = ((IntValueType) valueType);
                    String maxValue = dataStream.getDecimalFormat().format(intValueType.getMax());
                    String minValue = dataStream.getDecimalFormat().format(intValueType.getMin());


                    // The measured text is what WidgetDisplayValue builds for this stream from the
                    // formatted number, not the bare number itself.
                    CharSequence maxValue2 = WidgetDisplayValue.Companion.builder()
                            .dataStream(dataStream)
                            .value(maxValue).build().getFormattedValue();

                    CharSequence minValue2 = WidgetDisplayValue.Companion.builder()
                            .dataStream(dataStream)
                            .value(minValue).build().getFormattedValue();

                    float max1 = view.getPaint().measureText(maxValue2, 0, maxValue2.length());
                    float max2 = view.getPaint().measureText(minValue2, 0, minValue2.length());

                    // Either bound can produce the longer string, for example -100 is wider than
                    // 50, so both bounds are measured and the larger width wins.
                    max = Math.max(max2, max1);
                } else if (valueType instanceof DoubleValueType) {
                    DoubleValueType doubleValueType = ((DoubleValueType) valueType);

                    String maxValue = dataStream.getDecimalFormat().format(doubleValueType.getMax());
                    String minValue = dataStream.getDecimalFormat().format(doubleValueType.getMin());

                    CharSequence maxValue2 = WidgetDisplayValue.Companion.builder()
                            .dataStream(dataStream)
                            .value(maxValue).build().getFormattedValue();

                    CharSequence minValue2 = WidgetDisplayValue.Companion.builder()
                            .dataStream(dataStream)
                            .value(minValue).build().getFormattedValue();

                    float max1 = view.getPaint().measureText(maxValue2, 0, maxValue2.length());
                    float max2 = view.getPaint().measureText(minValue2, 0, minValue2.length());

                    max = Math.max(max2, max1);
                } else {
                    max = view.getPaint().measureText("0000");
                }
            }
        }

        return (int) max;
    }

    /**
     * Returns the length of the progress range regardless of bound order: min 10, max 40 and min
     * 40, max 10 both give 30. A null stream or a non-numeric type falls back to 255.
     */
    public static double getProgressMax(ValueDataStream dataStream) {
        if (dataStream == null) {
            return 255;
        }

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            return Math.abs(intValueType.getMax() - intValueType.getMin());
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = ((DoubleValueType) valueType);
            return Math.abs(doubleValueType.getMax() - doubleValueType.getMin());
        } else {
            return 255;
        }
    }

    /**
     * Returns the distance of value from min, measured toward max, floored at 0 but not capped at
     * the range length. Example: min 10, max 40 and value "25" give 15. The reversed range min 40,
     * max 10 with "25" also gives 15, and "50" there gives 0. Null streams and non-numeric types
     * give 0.
     */
    public static double getProgressValue(ValueDataStream dataStream, String value) {
        if (dataStream == null) {
            return 0;
        }

        double result = 0;
        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            int min = intValueType.getMin();

            if (intValueType.getMax() > min) {
                // min is the parse fallback, so unparseable text yields zero progress.
                result = Math.max(0, NumberParser.parseInt(value, min) - min);
            } else {
                result = Math.max(0, min - NumberParser.parseInt(value, min));
            }
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = ((DoubleValueType) valueType);
            double min = doubleValueType.getMin();

            if (doubleValueType.getMax() > min) {
                result = Math.max(0, NumberParser.parseDouble(value, min) - min);
            } else {
                result = Math.max(0, min - NumberParser.parseDouble(value, min));
            }
        }

        return result;
    }

    /**
     * Parses value as a double, falling back to the type's min, or to 0 when the stream is null or
     * not numeric.
     */
    public static double getValueOrMin(ValueDataStream dataStream, String value) {
        double min = 0;
        if (dataStream != null) {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof IntValueType) {
                min = ((IntValueType) valueType).getMin();
            } else if (valueType instanceof DoubleValueType) {
                min = ((DoubleValueType) valueType).getMin();
            }
        }

        return NumberParser.parseDouble(value, min);
    }

    /**
     * Clamps only, matching the first overload with onlyWidgetBounds false. Example with a double
     * range 0..1, value "0.95" and step 0.1 going up: 1.05 clamps to 1, which is then formatted
     * with the type's decimals format.
     */
    public static String getIncrementedValue(ValueDataStream dataStream, String value, boolean isPositive, float step) {
        if (dataStream == null) {
            return value;
        }

        float min;
        float max;
        DecimalsFormat decimalsFormat;

        BaseValueType valueType = dataStream.getValueType();
        if (valueType instanceof IntValueType) {
            IntValueType intValueType = (IntValueType) valueType;
            min = intValueType.getMin();
            max = intValueType.getMax();
            decimalsFormat = DecimalsFormat.NO_FRACTION;
        } else if (valueType instanceof DoubleValueType) {
            DoubleValueType doubleValueType = (DoubleValueType) valueType;
            min = (float) doubleValueType.getMin();
            max = (float) doubleValueType.getMax();
            decimalsFormat = doubleValueType.getDecimalsFormat();
        } else {
            return value;
        }

        double currentValue = NumberParser.parseDouble(value, min);

        double endValue;
        if (isPositive) {
            endValue = currentValue + step;
        } else {
            endValue = currentValue - step;
        }

        double finalValue;
        if (max > min) {
            finalValue = Math.min(Math.max(min, endValue), max);
        } else {
            finalValue = Math.min(Math.max(max, endValue), min);
        }

        return DecimalFormatHelper.INSTANCE.createDecimalFormat(decimalsFormat).format(finalValue);
    }

    /**
     * Gives the range length for callers that hold explicit limits rather than a stream,
     * independent of bound order.
     */
    public static double getProgressMax(double max, double min) {
        return Math.abs(max - min);
    }

    /**
     * Uses the same offset rule as the stream-based getProgressValue: distance from min toward
     * max, floored at 0, with min as the parse fallback.
     */
    public static double getProgressValue(String value, double max, double min) {
        double result = 0;
        if (max > min) {
            result = Math.max(0, NumberParser.parseDouble(value, min) - min);
        } else {
            result = Math.max(0, min - NumberParser.parseDouble(value, min));
        }
        return result;
    }


}
