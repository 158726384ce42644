/*
 * Catalogues measurement units, each with an int title id, an optional UnitSystem tag and an
 * optional display suffix. The shorter constructors leave the system null, and sometimes the
 * suffix as well. getValueSuffix turns every constant into a non-empty text key, falling back to
 * the constant name. find maps such a key back by scanning all constants in declaration order, and
 * an unknown key resolves to None rather than null.
 */
package cc.zenbefen.model.core.enums;

import android.text.TextUtils;

import app.resources5.ResourceIds;

public enum MeasurementUnit {

    //Length
    None(ResourceIds.NONE_TITLE,""),
    /**
     * None, declared just above, has an empty suffix, so its value suffix is its name "None".
     * find("None") therefore returns it, as does any unmatched key.
     */
    Millimeter(ResourceIds.MILLIMETER_TITLE, UnitSystem.METRIC, "mm"),
    Centimeter(ResourceIds.CENTIMETER_TITLE, UnitSystem.METRIC, "cm"),
    Meter(ResourceIds.METER_TITLE, UnitSystem.METRIC, "m"),
    Kilometer(ResourceIds.KILOMETER_TITLE, UnitSystem.METRIC, "km"),
    KiloBytes(ResourceIds.KILO_BYTES_TITLE, "kb"),
    MegaBytes(ResourceIds.MEGA_BYTES_TITLE, "mb"),
    GigaBytes(ResourceIds.GIGA_BYTES_TITLE, "gb"),
    Feet(ResourceIds.FEET_TITLE, "feet"),
    SquareFeet(ResourceIds.SQUARE_FEET_TITLE, "sq.ft"),
    Inch(ResourceIds.INCH_TITLE, UnitSystem.IMPERIAL, "in"),
    Foot(ResourceIds.FOOT_TITLE, UnitSystem.IMPERIAL, "ft"),
    Yard(ResourceIds.YARD_TITLE, "yd"),
    Mile(ResourceIds.MILE_TITLE, "mi"),


    //Mass
    Milligram(ResourceIds.MILLIGRAM_TITLE, UnitSystem.METRIC, "mg"),
    Gram(ResourceIds.GRAM_TITLE, UnitSystem.METRIC, "g"),
    Kilogram(ResourceIds.KILOGRAM_TITLE, UnitSystem.METRIC, "kg"),
    Ton(ResourceIds.TON_TITLE, UnitSystem.METRIC, "t"),
    CubicMeter(ResourceIds.CUBIC_METER_TITLE, "m3"),
    Liter(ResourceIds.LITER_TITLE, UnitSystem.METRIC, "l"),
    Milliliter(ResourceIds.MILLILITER_TITLE, UnitSystem.METRIC, "ml"),
    Ounce(ResourceIds.OUNCE_TITLE, "oz"),
    Pint(ResourceIds.PINT_TITLE, "pt"),
    Gallon(ResourceIds.GALLON_TITLE, "gal"),
    Pound(ResourceIds.POUND_TITLE, "lb"),
    Stone(ResourceIds.STONE_TITLE, "st"),
    Quarter(ResourceIds.QUARTER_TITLE, "qrt"),
    Hundredweight(ResourceIds.HUNDREDWEIGHT_TITLE, "cwt"),

    // Temperature
    Celsius(ResourceIds.CELSIUS_TITLE, UnitSystem.METRIC, "°C"),
    Fahrenheit(ResourceIds.FAHRENHEIT_TITLE, UnitSystem.IMPERIAL, "°F"),
    Kelvin(ResourceIds.KELVIN_TITLE, "K"),

    // Special
    Percentage(ResourceIds.PERCENTAGE_TITLE, "%"),
    Degrees(ResourceIds.DEGREES_TITLE, "°"),
    /**
     * RPM9 and Step are built without a suffix, so getSuffix returns null for them while
     * getValueSuffix returns "RPM9" and "Step".
     */
    RPM9(ResourceIds.RPM9_TITLE),
    Step(ResourceIds.STEP_TITLE),
    SignalStrength(ResourceIds.SIGNAL_STRENGTH_TITLE, "dBm"),

    // Time
    Year(ResourceIds.YEAR_TITLE, "yr"),
    Month(ResourceIds.MONTH_TITLE, "mo"),
    Week(ResourceIds.WEEK_TITLE, "wk"),
    Day(ResourceIds.DAY_TITLE, "d"),
    Hour(ResourceIds.HOUR_TITLE, "hrs"),
    Minute(ResourceIds.MINUTE_TITLE, "min"),
    Second(ResourceIds.SECOND_TITLE, "sec"),
    MilliSecond(ResourceIds.MILLI_SECOND_TITLE, "ms"),
    /**
     * MilliSec shares MilliSecond's title id but keeps a distinct suffix, so find tells "ms" and
     * "msec" apart even though both show one title.
     */
    MilliSec(ResourceIds.MILLI_SECOND_TITLE, "msec"),

    // Electricity
    Volt(ResourceIds.VOLT_TITLE, "V"),
    Ampere(ResourceIds.AMPERE_TITLE, "A"),
    MilliAmpere(ResourceIds.MILLI_AMPERE_TITLE, "mA"),
    MicroAmpere(ResourceIds.MICRO_AMPERE_TITLE, "uA"),
    Ohm(ResourceIds.OHM_TITLE, "Ω"),
    Hertz(ResourceIds.HERTZ_TITLE, "Hz"),
    Watts(ResourceIds.WATTS_TITLE, "W"),
    KiloWatts(ResourceIds.KILO_WATTS_TITLE, "kW"),
    Farad(ResourceIds.FARAD_TITLE, "F"),
    Siemen(ResourceIds.SIEMEN_TITLE, "S"),
    Henry(ResourceIds.HENRY_TITLE, "H"),

    // Pressure
    Pascal(ResourceIds.PASCAL_TITLE, "Pa"),
    KiloPascal(ResourceIds.KILO_PASCAL_TITLE, "kPa"),
    HectoPascal(ResourceIds.HECTO_PASCAL_TITLE, "hPa"),

    // Other types
    MicrogramPerCubicMeter(ResourceIds.MICROGRAM_PER_CUBIC_METER_TITLE, UnitSystem.METRIC, "µg/m3"),
    PartsPerMillion(ResourceIds.PARTS_PER_MILLION_TITLE, "ppm"),
    PartsPerBillion(ResourceIds.PARTS_PER_BILLION_TITLE, "ppb"),
    Lux(ResourceIds.LUX_TITLE, "lx"),
    Pressure(ResourceIds.PRESSURE_TITLE, "kg/m^2"),
    PressureInBars(ResourceIds.PRESSURE_TITLE, "bar"),
    AirQualityIndex(ResourceIds.AIR_QUALITY_INDEX_TITLE, "AQI"),
    KiloWattHour(ResourceIds.KILO_WATT_HOUR_TITLE, "kWh"),

    //Rate
    KilometerPerHour(ResourceIds.KILOMETER_PER_HOUR_TITLE, UnitSystem.METRIC, "km/h"),
    MillimeterPerHour(ResourceIds.MILLIMETER_PER_HOUR_TITLE, UnitSystem.METRIC, "mm/h"),
    InchesPerHour(ResourceIds.INCHES_PER_HOUR_TITLE, UnitSystem.IMPERIAL, "in/h"),
    CubicMetresPerHour(ResourceIds.CUBIC_METRES_PER_HOUR_TITLE, UnitSystem.METRIC, "m3/h"),
    MilePerHour(ResourceIds.MILE_PER_HOUR_TITLE, UnitSystem.IMPERIAL, "mi/h"),
    /**
     * MilePerHour2, and PoundPerSquareInch2 below, repeat a title id and unit system under a
     * second suffix, so both spellings resolve through find.
     */
    MilePerHour2(ResourceIds.MILE_PER_HOUR_TITLE, UnitSystem.IMPERIAL, "mph"),
    GramPerSquareMeter(ResourceIds.GRAM_PER_SQUARE_METER_TITLE, UnitSystem.METRIC, "g/m2"),
    MilliLitterPerSquareMeter(ResourceIds.MILLI_LITTER_PER_SQUARE_METER_TITLE, UnitSystem.METRIC, "ml/m2"),
    LitterPerSquareMeter(ResourceIds.LITTER_PER_SQUARE_METER_TITLE, UnitSystem.METRIC, "l/m2"),
    PoundPerSquareInch(ResourceIds.POUND_PER_SQUARE_INCH_TITLE, UnitSystem.IMPERIAL, "lbf/in2"),
    PoundPerSquareInch2(ResourceIds.POUND_PER_SQUARE_INCH_TITLE, UnitSystem.IMPERIAL, "psi"),
    VolumeFlow(ResourceIds.VOLUME_FLOW_TITLE, UnitSystem.METRIC, "l/min"),
    CubicCentimetersPerMinute(ResourceIds.CUBIC_CENTIMETERS_PER_MINUTE_TITLE, UnitSystem.METRIC, "ccm"),
    MeterPerSecond(ResourceIds.METER_PER_SECOND_TITLE, UnitSystem.METRIC, "m/s"),
    MilliGramPerCubicMeter(ResourceIds.MILLI_GRAM_PER_CUBIC_METER_TITLE, UnitSystem.METRIC, "mg/m3"),
    CubicFeetPerMinute(ResourceIds.CUBIC_FEET_PER_MINUTE_TITLE, UnitSystem.IMPERIAL, "cfm"),
    SquareMeter(ResourceIds.SQUARE_METER_TITLE, UnitSystem.METRIC, "m2");

    /**
     * Several constants share one title id, such as PRESSURE_TITLE for Pressure and
     * PressureInBars.
     */
    private final int titleResId;
    /**
     * Null for every constant created through the one- or two-argument constructor, including
     * Feet, Mile and Pound.
     */
    private final UnitSystem unitSystem;
    /**
     * May be null (RPM9, Step) or empty (None), so read it through getValueSuffix when a non-empty
     * key is needed.
     */
    private final String suffix;

    /**
     * Chains to the three-argument constructor, leaving both system and suffix null.
     */
    MeasurementUnit(int titleResId) {
        this(titleResId, null, null);
    }

    MeasurementUnit(int titleResId, String suffix) {
        this(titleResId, null, suffix);
    }

    MeasurementUnit(int titleResId, UnitSystem unitSystem, String suffix) {
        this.titleResId = titleResId;
        this.unitSystem = unitSystem;
        this.suffix = suffix;
    }

    /**
     * Case-sensitive exact match on getValueSuffix, where the first match in declaration order
     * wins: "kWh" gives KiloWattHour, but "KWH" gives None. A null argument also yields None,
     * because getValueSuffix never returns null.
     */
    public static MeasurementUnit find(String valueSuffix) {
        for (MeasurementUnit unit : MeasurementUnit.values()) {
            if (unit.getValueSuffix().equals(valueSuffix)) {
                return unit;
            }
        }
        return None;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public UnitSystem getUnitSystem() {
        return unitSystem;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so suffix-less constants use name(): Step yields
     * "Step", while Meter yields "m".
     */
    public String getValueSuffix() {
        return TextUtils.isEmpty(suffix) ? name() : suffix;
    }
}
