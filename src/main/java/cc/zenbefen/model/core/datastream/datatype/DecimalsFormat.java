/*
 * Lists the fraction-digit styles used to display numbers. Each constant pairs a DecimalFormat
 * pattern with a minimum and maximum count of fraction digits. It passes itself to
 * DecimalFormatHelper to build plain or locale formatters, and it maps to a digit count and an
 * input step.
 */
package cc.zenbefen.model.core.datastream.datatype;

import cc.zenbefen.model.utils.DecimalFormatHelper;

import java.text.DecimalFormat;

public enum DecimalsFormat {
    /**
     * FRACTION constants allow from 0 up to n fraction digits, so in DecimalFormat terms 2.5 under
     * #.## prints 2.5. FILL constants fix both bounds at n, so #.00 prints 2.50.
     */
    NO_FRACTION("#", 0), FRACTION_1("#.#", 0, 1), FRACTION_2("#.##", 0, 2), FRACTION_3("#.###", 0, 3),
    FRACTION_4("#.####", 0, 4), FRACTION_5("#.#####", 0, 5),
    FILL_1("#.0", 1), FILL_2("#.00", 2),
    FILL_3("#.000", 3), FILL_4("#.0000", 4), FILL_5("#.00000", 5);

    public final String format;
    private final int minFractionDigits;
    private final int maxFractionDigits;

    DecimalsFormat(String format, int fractionDigits) {
        this(format, fractionDigits, fractionDigits);
    }

    DecimalsFormat(String format, int min, int max) {
        this.format = format;
        this.minFractionDigits = min;
        this.maxFractionDigits = max;
    }

    public DecimalFormat getDecimalFormat() {
        return DecimalFormatHelper.INSTANCE.createDecimalFormat(this);
    }

    /**
     * FILL_n and FRACTION_n give the same count, their maximum n; NO_FRACTION falls through to 0.
     */
    public int getDigitsAfterZero() {
        switch (this) {
            case FILL_1:
            case FRACTION_1:
                return 1;
            case FILL_2:
            case FRACTION_2:
                return 2;
            case FILL_3:
            case FRACTION_3:
                return 3;
            case FILL_4:
            case FRACTION_4:
                return 4;
            case FILL_5:
            case FRACTION_5:
                return 5;
        }
        return 0;
    }

    public DecimalFormat getLocaleDecimalFormat() {
        return DecimalFormatHelper.INSTANCE.createLocaleDecimalFormat(this);
    }

    public int getMaxFractionDigits() {
        return maxFractionDigits;
    }

    public int getMinFractionDigits() {
        return minFractionDigits;
    }

    /**
     * Returns 10 to the minus n for n fraction digits, for example 0.01 for FILL_2 and FRACTION_2.
     * NO_FRACTION falls through to 1, just as it falls to 0 in getDigitsAfterZero.
     */
    public float getStep() {
        switch (this) {
            case FILL_1:
            case FRACTION_1:
                return 0.1F;
            case FILL_2:
            case FRACTION_2:
                return 0.01F;
            case FILL_3:
            case FRACTION_3:
                return 0.001F;
            case FILL_4:
            case FRACTION_4:
                return 0.0001F;
            case FILL_5:
            case FRACTION_5:
                return 0.00001F;
        }
        return 1F;
    }
}
