/*
 * Lists DecimalFormat patterns with zero to five fraction digits, in two styles. FRACTION_n
 * patterns use '#', so trailing zeros are dropped, while FILL_n patterns use '0' and always print
 * n digits. For each constant, helpers give its digit count and the smallest step that count can
 * show, and a static lookup maps a digit count back to a FRACTION constant.
 */
package com.zenbefen.android.model.datastream.datatype;

import java.text.DecimalFormat;

import k9.l_2;

public enum DecimalsFormat {

    NO_FRACTION("#"),
    FRACTION_1("#.#"),
    FRACTION_2("#.##"),
    FRACTION_3("#.###"),
    FRACTION_4("#.####"),
    FRACTION_5("#.#####"),
    FILL_1("#.0"),
    FILL_2("#.00"),
    FILL_3("#.000"),
    FILL_4("#.0000"),
    FILL_5("#.00000");

    /**
     * Pattern string. With FRACTION_2 ("#.##") the value 1.5 prints as "1.5", and with FILL_2
     * ("#.00") it prints as "1.50".
     */
    public final String format;

    DecimalsFormat(String format) {
        this.format = format;
    }

    public DecimalFormat getDecimalFormat() {
        // Hands this constant's pattern to l_2.j and returns whatever comes back.
        return l_2.j(format);
    }

    /**
     * FRACTION_n and FILL_n share a count, so FRACTION_3 and FILL_3 both give 3.
     */
    public int getDigitsAfterZero() {
        switch (this) {
            case FRACTION_1:
            case FILL_1:
                return 1;
            case FRACTION_2:
            case FILL_2:
                return 2;
            case FRACTION_3:
            case FILL_3:
                return 3;
            case FRACTION_4:
            case FILL_4:
                return 4;
            case FRACTION_5:
            case FILL_5:
                return 5;
            case NO_FRACTION:
            default:
                return 0;
        }
    }

    /**
     * The step is ten to the minus digit count: FILL_3 has 3 digits and gives 0.001f, and
     * NO_FRACTION gives 1.
     */
    public float getStep() {
        switch (this) {
            case FRACTION_1:
            case FILL_1:
                return 0.1f;
            case FRACTION_2:
            case FILL_2:
                return 0.01f;
            case FRACTION_3:
            case FILL_3:
                return 0.001f;
            case FRACTION_4:
            case FILL_4:
                return 0.0001f;
            case FRACTION_5:
            case FILL_5:
                return 0.00001f;
            default:
                return 1;
        }
    }

    /**
     * Only FRACTION constants come back, never FILL ones. A count of 0, a negative count or a
     * count above 5 all give NO_FRACTION.
     */
    public static DecimalsFormat getDecimalFormat(int digits) {
        switch (digits) {
            case 5:
                return FRACTION_5;
            case 4:
                return FRACTION_4;
            case 3:
                return FRACTION_3;
            case 2:
                return FRACTION_2;
            case 1:
                return FRACTION_1;
            default:
                return NO_FRACTION;
        }
    }
}
