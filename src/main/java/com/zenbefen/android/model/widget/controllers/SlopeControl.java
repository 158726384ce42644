/*
 * Models a one-pin slope widget whose string value carries the coordinates of two points. Two Axis
 * objects describe the drawing area, and four Point objects bound each coordinate. The transient
 * PointF pair caches the coordinates that refreshPoints parses from that value: the getters fill
 * it lazily, and every setValue rebuilds it. setPoint1 and setPoint2 work the other way, encoding
 * both points into a new value. Configuration is copied, compared and parcelled field by field, so
 * the parcel read order must mirror the write order exactly.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import java.util.Objects;

import utils.NumberParser;

public class SlopeControl extends OnePinWidget implements ColorWidget, WriteFrequencyWidget {

    /**
     * These defaults are applied by init and are also the baseline that Axis.isChanged and
     * Point.isChanged compare against. Changing one here changes both what a new widget gets and
     * what counts as an edit.
     */
    private static final int AXIS_DEFAULT_MIN = 0;
    private static final int AXIS_DEFAULT_MAX = 100;
    private static final int AXIS_DEFAULT_MOVE_STEP = 1;
    private static final int AXIS_DEFAULT_GRID_STEP = 10;

    private Axis xAxis;
    private Axis yAxis;

    /**
     * Each Point holds only a name and a min/max range for one coordinate, not a position; the
     * positions themselves live in point1 and point2.
     */
    private Point x1;
    private Point y1;
    private Point x2;
    private Point y2;

    private int frequency;
    private boolean sendOnReleaseOn;

    private Color color;
    private boolean isDefaultColor;

    /**
     * Not parcelled, so after unparcelling both are null until a getter, setter or setValue
     * rebuilds them from the value.
     */
    private transient PointF point1;
    private transient PointF point2;

    /**
     * Every nested object is created up front so copy can write into it in place; names stay null
     * and ranges stay 0..0 until init runs.
     */
    public SlopeControl() {
        super(WidgetType.SLOPE);
        xAxis = new Axis();
        yAxis = new Axis();
        x1 = new Point();
        y1 = new Point();
        x2 = new Point();
        y2 = new Point();
        frequency = 100;
        sendOnReleaseOn = true;
        color = new Color();
    }

    @Override
    public void copy(Widget w) {
        // Writes into this widget's own nested objects instead of taking the other widget's
        // instances, so later edits to one widget never reach the other. This method leaves the
        // cached points untouched.
        super.copy(w);
        // For any other widget type only the base fields are copied.
        if (w instanceof SlopeControl) {
            SlopeControl another = (SlopeControl) w;

            this.xAxis.copy(another.xAxis);
            this.yAxis.copy(another.yAxis);
            this.x1.copy(another.x1);
            this.y1.copy(another.y1);
            this.x2.copy(another.x2);
            this.y2.copy(another.y2);
            this.frequency = another.frequency;
            this.sendOnReleaseOn = another.sendOnReleaseOn;
            this.color.set(another.color);
            this.isDefaultColor = another.isDefaultColor;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        SlopeControl that = (SlopeControl) o;
        // Only configuration is compared; isDefaultColor and the cached points take no part.
        return frequency == that.frequency
                && sendOnReleaseOn == that.sendOnReleaseOn
                && Objects.equals(xAxis, that.xAxis)
                && Objects.equals(yAxis, that.yAxis)
                && Objects.equals(x1, that.x1)
                && Objects.equals(y1, that.y1)
                && Objects.equals(x2, that.x2)
                && Objects.equals(y2, that.y2)
                && Objects.equals(color, that.color);
    }

    @Override
    public int getColor() {
        return color.getInt();
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    /**
     * Returns the live cached object, not a copy, so mutating it changes the coordinates that
     * setPoint2 will encode without touching the stored value.
     */
    public PointF getPoint1() {
        if (point1 == null) {
            refreshPoints();
        }
        return point1;
    }

    /**
     * refreshPoints always fills both points, so whichever getter runs first initialises the pair.
     */
    public PointF getPoint2() {
        if (point2 == null) {
            refreshPoints();
        }
        return point2;
    }

    public Point getX1() {
        return x1;
    }

    public Point getX2() {
        return x2;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Point getY1() {
        return y1;
    }

    public Point getY2() {
        return y2;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    @Override
    public void init() {
        // A new Axis or Point has max 0 and a null name, which isChanged reports as edited, so
        // init must run before the widget is treated as unchanged.
        super.init();
        xAxis.setName("X Axis");
        xAxis.setMin(AXIS_DEFAULT_MIN);
        xAxis.setMax(AXIS_DEFAULT_MAX);
        xAxis.setMoveStep(AXIS_DEFAULT_MOVE_STEP);
        xAxis.setGridStep(AXIS_DEFAULT_GRID_STEP);

        yAxis.setName("Y Axis");
        yAxis.setMin(AXIS_DEFAULT_MIN);
        yAxis.setMax(AXIS_DEFAULT_MAX);
        yAxis.setMoveStep(AXIS_DEFAULT_MOVE_STEP);
        yAxis.setGridStep(AXIS_DEFAULT_GRID_STEP);

        // Point ranges start at the same 0..100 span as the axes, so the fallback positions in
        // refreshPoints become (0,0) for point1 and (100,100) for point2.
        x1.setName("X1: ");
        x1.setMin(AXIS_DEFAULT_MIN);
        x1.setMax(AXIS_DEFAULT_MAX);
        y1.setName("Y1: ");
        y1.setMin(AXIS_DEFAULT_MIN);
        y1.setMax(AXIS_DEFAULT_MAX);
        x2.setName("X2: ");
        x2.setMin(AXIS_DEFAULT_MIN);
        x2.setMax(AXIS_DEFAULT_MAX);
        y2.setName("Y2: ");
        y2.setMin(AXIS_DEFAULT_MIN);
        y2.setMax(AXIS_DEFAULT_MAX);
    }

    @Override
    public void initTheme(AppTheme theme) {
        // The colour comes from the widget type's default for the theme, and the flag records that
        // no custom colour has been chosen.
        color.set(getType().getDefaultColor(theme));
        isDefaultColor = true;
    }

    @Override
    public boolean isChanged() {
        // Names are ignored; the result depends only on ranges, steps and fraction digits compared
        // with the defaults, plus the base widget state.
        return xAxis.isChanged() || yAxis.isChanged()
                || x1.isChanged() || x2.isChanged()
                || y1.isChanged() || y2.isChanged()
                || super.isChanged();
    }

    @Override
    public boolean isDefaultColor() {
        return isDefaultColor;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    @Override
    public void setColor(int color) {
        // Only the colour changes; isDefaultColor keeps its value until setDefaultColor clears it.
        this.color.set(color);
    }

    @Override
    public void setDefaultColor(boolean isDefault) {
        isDefaultColor = isDefault;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPoint1(float x, float y) {
        // Both points must exist first because the message always carries all four coordinates;
        // the refresh fills the missing one from the current value.
        if (point1 == null || point2 == null) {
            refreshPoints();
        }
        // setValue then runs refreshPoints, which re-reads both points from the new value, so the
        // cache ends up holding whatever the encoded value parses back to.
        point1.set(x, y);
        //noinspection SuspiciousNameCombination
        setValue(HardwareMessage.create(point1.x, point1.y, point2.x, point2.y));
    }

    public void setPoint2(float x, float y) {
        if (point1 == null || point2 == null) {
            refreshPoints();
        }
        // This mirrors setPoint1: point1 keeps its current coordinates in the new message.
        point2.set(x, y);
        //noinspection SuspiciousNameCombination
        setValue(HardwareMessage.create(point1.x, point1.y, point2.x, point2.y));
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    @Override
    public void setValue(String value) {
        // Every value change, whether local or from the pin update below, re-derives the cached
        // points, so the getters never return positions from an older value.
        super.setValue(value);
        refreshPoints();
    }

    @Override
    public void setValue(int id, PinType type, int pin, String value) {
        super.setValue(id, type, pin, value);
        refreshPoints();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match SlopeControl(Parcel): base fields, two axes, the points in
        // x1, y1, x2, y2 order, frequency, flag byte, colour, then the default-colour byte.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.xAxis, flags);
        dest.writeParcelable(this.yAxis, flags);
        dest.writeParcelable(this.x1, flags);
        dest.writeParcelable(this.y1, flags);
        dest.writeParcelable(this.x2, flags);
        dest.writeParcelable(this.y2, flags);
        dest.writeInt(this.frequency);
        // A boolean travels as one byte, 1 or 0, and is read back as a non-zero test.
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.color, flags);
        dest.writeByte(this.isDefaultColor ? (byte) 1 : (byte) 0);
    }

    protected SlopeControl(Parcel in) {
        super(in);
        // Each nested object is read with its own class's loader so Parcel can find its CREATOR.
        this.xAxis = in.readParcelable(Axis.class.getClassLoader());
        this.yAxis = in.readParcelable(Axis.class.getClassLoader());
        this.x1 = in.readParcelable(Point.class.getClassLoader());
        this.y1 = in.readParcelable(Point.class.getClassLoader());
        this.x2 = in.readParcelable(Point.class.getClassLoader());
        this.y2 = in.readParcelable(Point.class.getClassLoader());
        this.frequency = in.readInt();
        this.sendOnReleaseOn = in.readByte() != 0;
        this.color = in.readParcelable(Color.class.getClassLoader());
        this.isDefaultColor = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SlopeControl> CREATOR = new Parcelable.Creator<SlopeControl>() {
        @Override
        public SlopeControl createFromParcel(Parcel source) {
            return new SlopeControl(source);
        }

        @Override
        public SlopeControl[] newArray(int size) {
            return new SlopeControl[size];
        }
    };

    /**
     * The cache objects are allocated once and then updated in place, so references already
     * returned by the getters keep tracking later values.
     */
    private void refreshPoints() {
        if (point1 == null) {
            point1 = new PointF();
        }
        if (point2 == null) {
            point2 = new PointF();
        }

        String value = getValue();
        if (value == null) {
            // With no value yet, point1 takes the lower bounds of x1 and y1 and point2 the upper
            // bounds of x2 and y2; after init that gives (0,0) and (100,100).
            point1.set(x1.min, y1.min);
            point2.set(x2.max, y2.max);
            return;
        }

        // value holds x1, y1, x2, y2 separated by '\0'
        String[] points = value.split("\0");
        // String.split drops trailing empty strings, so a value whose last field is empty yields
        // three parts and the whole pair falls back to the default bounds rather than being partly
        // updated.
        if (points.length != 4) {
            point1.set(x1.min, y1.min);
            point2.set(x2.max, y2.max);
            return;
        }

        // Each part is parsed with the fallback bound as its second argument. For example, 10, 5,
        // 90 and 80 joined by the separator set point1 to (10,5) and point2 to (90,80). Nothing
        // here clamps the results to the Point ranges.
        float x1Value = NumberParser.parseFloat(points[0], x1.min);
        float y1Value = NumberParser.parseFloat(points[1], y1.min);
        float x2Value = NumberParser.parseFloat(points[2], x2.max);
        float y2Value = NumberParser.parseFloat(points[3], y2.max);

        point1.set(x1Value, y1Value);
        point2.set(x2Value, y2Value);
    }

    /**
     * Holds one axis's name, min/max bounds, grid and move steps and fraction-digit limit; the
     * enclosing widget copies, compares and parcels these as one unit.
     */
    public static final class Axis implements Parcelable {

        private String name;
        private float min;
        private float max;
        private float gridStep;
        private float moveStep;
        private int maximumFractionDigits;

        public Axis() {
            // Zero fraction digits is also the value isChanged treats as unedited; the other
            // fields stay zero or null until they are set.
            this.maximumFractionDigits = 0;
        }

        /**
         * Package-private, so only the enclosing widget's copy calls it; unlike isChanged, it
         * carries the name across too.
         */
        void copy(Axis another) {
            this.name = another.name;
            this.min = another.min;
            this.max = another.max;
            this.gridStep = another.gridStep;
            this.moveStep = another.moveStep;
            this.maximumFractionDigits = another.maximumFractionDigits;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Axis axis = (Axis) o;
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
            // keeps equals consistent with hashCode boxing the same fields.
            return Float.compare(axis.min, min) == 0
                    && Float.compare(axis.max, max) == 0
                    && Float.compare(axis.gridStep, gridStep) == 0
                    && Float.compare(axis.moveStep, moveStep) == 0
                    && maximumFractionDigits == axis.maximumFractionDigits
                    && Objects.equals(name, axis.name);
        }

        public float getGridStep() {
            return gridStep;
        }

        public float getMax() {
            return max;
        }

        public int getMaximumFractionDigits() {
            return maximumFractionDigits;
        }

        public float getMin() {
            return min;
        }

        public float getMoveStep() {
            return moveStep;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, min, max, gridStep, moveStep, maximumFractionDigits);
        }

        boolean isChanged() {
            // The int defaults are widened to float for the comparison; renaming an axis alone
            // never counts as a change.
            return Float.compare(min, AXIS_DEFAULT_MIN) != 0
                    || Float.compare(max, AXIS_DEFAULT_MAX) != 0
                    || Float.compare(gridStep, AXIS_DEFAULT_GRID_STEP) != 0
                    || Float.compare(moveStep, AXIS_DEFAULT_MOVE_STEP) != 0
                    || maximumFractionDigits != 0;
        }

        public void setGridStep(float gridStep) {
            this.gridStep = gridStep;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public void setMaximumFractionDigits(int maximumFractionDigits) {
            this.maximumFractionDigits = maximumFractionDigits;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public void setMoveStep(float moveStep) {
            this.moveStep = moveStep;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // This is debug text only; maximumFractionDigits is not included.
            return "Axis{"
                    + "name='"
                    + name
                    + '\''
                    + ", min="
                    + min
                    + ", max="
                    + max
                    + ", gridStep="
                    + gridStep
                    + ", moveStep="
                    + moveStep
                    + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel values carry no field names, so this order must match Axis(Parcel) exactly.
            dest.writeString(this.name);
            dest.writeFloat(this.min);
            dest.writeFloat(this.max);
            dest.writeFloat(this.gridStep);
            dest.writeFloat(this.moveStep);
            dest.writeInt(this.maximumFractionDigits);
        }

        protected Axis(Parcel in) {
            this.name = in.readString();
            this.min = in.readFloat();
            this.max = in.readFloat();
            this.gridStep = in.readFloat();
            this.moveStep = in.readFloat();
            this.maximumFractionDigits = in.readInt();
        }

        public static final Parcelable.Creator<Axis> CREATOR = new Parcelable.Creator<Axis>() {
            @Override
            public Axis createFromParcel(Parcel source) {
                return new Axis(source);
            }

            @Override
            public Axis[] newArray(int size) {
                return new Axis[size];
            }
        };
    }

    /**
     * Bounds for one coordinate of one slope point, with no steps or fraction digits; a fresh
     * instance has a null name and a 0..0 range until init.
     */
    public static final class Point implements Parcelable {

        private String name;
        private float min;
        private float max;

        public Point() {
        }

        void copy(Point another) {
            this.name = another.name;
            this.min = another.min;
            this.max = another.max;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Point point = (Point) o;
            return Float.compare(point.min, min) == 0
                    && Float.compare(point.max, max) == 0
                    && Objects.equals(name, point.name);
        }

        public float getCenter() {
            // Float division keeps halves: a range of 0..100 gives 50 and a range of 0..5 gives
            // 2.5.
            return (max + min) / 2;
        }

        public float getMax() {
            return max;
        }

        public float getMin() {
            return min;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, min, max);
        }

        boolean isChanged() {
            // Like Axis.isChanged, this ignores the name and only compares the range with 0..100.
            return Float.compare(min, AXIS_DEFAULT_MIN) != 0
                    || Float.compare(max, AXIS_DEFAULT_MAX) != 0;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Point{"
                    + "name='"
                    + name
                    + '\''
                    + ", min="
                    + min
                    + ", max="
                    + max
                    + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This must stay in the same order as Point(Parcel): name, min, max.
            dest.writeString(this.name);
            dest.writeFloat(this.min);
            dest.writeFloat(this.max);
        }

        protected Point(Parcel in) {
            this.name = in.readString();
            this.min = in.readFloat();
            this.max = in.readFloat();
        }

        public static final Parcelable.Creator<Point> CREATOR =
                new Parcelable.Creator<Point>() {
                    @Override
                    public Point createFromParcel(Parcel source) {
                        return new Point(source);
                    }

                    @Override
                    public Point[] newArray(int size) {
                        return new Point[size];
                    }
                };
    }
}
