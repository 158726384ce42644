package cc.zenbefen.dashboard.views.supergraph;

/**
 * Rounds values to "nice" numbers based on magnitude.
 * Used for calculating Y-axis min/max values on graphs.
 */
abstract class ValueRounder {
    /**
     * Rounds towards a "nice" number above the given value.
     * Used for setting the maximum Y-axis value.
     */
    static float roundUp(float value) {
        return roundValue(value, true);
    }

    /**
     * Rounds towards a "nice" number below the given value.
     * Used for setting the minimum Y-axis value.
     */
    static float roundDown(float value) {
        return roundValue(value, false);
    }

    /**
     * Rounding works on the magnitude and then restores the sign, so direction flips for
     * negatives. roundDown(-23) rounds 23 up to 25 and returns -25.
     */
    private static float roundValue(float value, boolean roundUp) {
        float absValue = Math.abs(value);
        boolean isNegative = value < 0;

        // For negative values, invert the direction
        boolean effectiveRoundUp = isNegative ? !roundUp : roundUp;

        float result;

        // Small magnitudes are scaled into 1-10 before roundToStep, so 0.037 becomes 3.7. With
        // snapUp false, rounding up leaves the value unchanged and rounding down drops it to 0 or
        // 5, so roundDown(0.037) gives 0.
        if (absValue >= 0.0001d) {
            if (absValue < 0.001d) {
                result = roundToStep(absValue * (float) 10000, false, effectiveRoundUp) / (float) 10000;
            } else if (absValue < 0.01d) {
                result = roundToStep(absValue * (float) 1000, false, effectiveRoundUp) / (float) 1000;
            } else if (absValue < 0.1d) {
                result = roundToStep(absValue * (float) 100, false, effectiveRoundUp) / (float) 100;
            } else if (absValue < 1) {
                result = roundToStep(absValue * (float) 10, false, effectiveRoundUp) / (float) 10;
            } else if (absValue < 10) {
                result = roundToStep(absValue, false, effectiveRoundUp);
            } else if (absValue < 100) {
                result = roundToTens(absValue, effectiveRoundUp);
            } else if (absValue < 1000) {
                result = roundToHundreds(absValue, effectiveRoundUp);
            } else if (absValue < 10000) {
                result = roundToThousands(absValue, effectiveRoundUp);
            } else {
                // From 10000 up, only the part below 10000 is rounded: roundUp(23473) keeps 20000
                // and rounds 3473 to 3475, giving 23475.
                int tenMultiplier = ((int) absValue / 10000) * 10000;
                float ten = roundToThousands(absValue % 10000, effectiveRoundUp);
                result = tenMultiplier + ten;
            }
        } else {
            // Values below 0.0001, including 0, are scaled by 100000; 0 stays 0.
            result = roundToStep(absValue * (float) 100000, false, effectiveRoundUp) / (float) 100000;
        }

        return isNegative ? -result : result;
    }

    /**
     * Rounds a value in the range 0-10 to a step of 5.
     *
     * Values outside that range are returned unchanged. When rounding up, the value is
     * only snapped to a step if snapUp is set; rounding down always snaps.
     */
    private static float roundToStep(float value, boolean snapUp, boolean roundUp) {
        if (value < 0) return value; // Keep negative values unchanged
        if (value >= 10) return value;

        if (roundUp) {
            if (snapUp) {
                if (value == 0) return 0f;
                if (value == 1) return 1f;
                if (value < 5) return 5f;
                return 10f;
            } else {
                return value;
            }
        } else {
            if (value >= 5) return 5f;
            return 0f;
        }
    }

    /**
     * For values below 100, keeps the tens and rounds the units in steps of 5.
     */
    private static float roundToTens(float value, boolean roundUp) {
        if (value < 0) return value; // Keep negative values unchanged
        if (value >= 100) return value;

        // Rounding 47 up gives 40 + 10 = 50, and rounding it down gives 40 + 5 = 45.
        int tens = ((int) value / 10) * 10;
        float remainder = value % 10;
        float roundedRemainder = roundToStep(remainder, true, roundUp);

        return tens + roundedRemainder;
    }

    /**
     * For values below 1000, keeps the hundreds and rounds the remainder with roundToTens.
     */
    private static float roundToHundreds(float value, boolean roundUp) {
        if (value < 0) return value; // Keep negative values unchanged
        if (value >= 1000) return value;

        int hundreds = ((int) value / 100) * 100;
        float remainder = value % 100;
        float roundedRemainder = roundToTens(remainder, roundUp);

        return hundreds + roundedRemainder;
    }

    /**
     * For values below 10000, keeps the thousands and rounds the remainder with roundToHundreds.
     */
    private static float roundToThousands(float value, boolean roundUp) {
        if (value < 0) return value; // Keep negative values unchanged
        if (value >= 10000) return value;

        int thousands = ((int) value / 1000) * 1000;
        float remainder = value % 1000;
        float roundedRemainder = roundToHundreds(remainder, roundUp);

        return thousands + roundedRemainder;
    }
}
