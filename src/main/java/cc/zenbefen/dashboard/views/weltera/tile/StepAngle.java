/*
 * Value holding an arc's start angle, its sweep and a colour as an int. The fields are private
 * with getters only, so the state is fixed after construction.
 */
package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * Contains necessary information to draw Arc.
 */
public final class StepAngle {
    private float angle;
    private float sweep;
    private int color;

    public StepAngle(final float angle, final float sweep, final int color) {
        this.angle = angle;
        this.sweep = sweep;
        this.color = color;
    }

    public float getAngle() {
        return angle;
    }

    public int getColor() {
        return color;
    }

    public float getSweep() {
        return sweep;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null.
        if (!(o instanceof StepAngle)) {
            return false;
        }
        final StepAngle that = (StepAngle) o;
        // Float.compare treats NaN as equal to NaN but separates 0.0f from -0.0f, so StepAngle(0f,
        // 90f, c) and StepAngle(-0f, 90f, c) are not equal.
        return Float.compare(that.angle, angle) == 0
               && Float.compare(that.sweep, sweep) == 0
               && color == that.color;
    }

    @Override
    public int hashCode() {
        // floatToIntBits follows the same rules as Float.compare, which keeps the hash consistent
        // with equals.
        int result = Float.floatToIntBits(angle);
        result = 31 * result + Float.floatToIntBits(sweep);
        result = 31 * result + color;
        return result;
    }

    @Override
    public String toString() {
        return "StepAngle("
               + "angle=" + angle
               + ", sweep=" + sweep
               + ", color=" + color
               + ')';
    }
}
