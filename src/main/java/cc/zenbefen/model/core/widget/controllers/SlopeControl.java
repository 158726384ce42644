/*
 * Models a control with two points on a plane whose four coordinates live in the widget's string
 * value, split on NUL characters. Axis holds each plot axis's range, steps and fraction digits,
 * while the four Point objects give per-coordinate bounds that refreshPoints falls back on when
 * the value is missing or malformed. Every setValue call re-parses that string into two cached
 * PointF objects. setPoint1 and setPoint2 change one cached point and write all four coordinates
 * back through HardwareMessage.create. Parceling, copy, equals and isChanged each combine the
 * nested Axis and Point objects with the superclass state.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import app.util2.NumberParser;

public class SlopeControl extends ColorOnePinWidget implements WriteFrequencyWidget, ThemeColorWidget {

    /**
     * Defaults applied by init(). Point.isChanged compares against the min and max constants,
     * while Axis.isChanged uses the max constant plus literals of the same values.
     */
    public static final int AXIS_DEFAULT_GRID_STEP = 10;
    public static final int AXIS_DEFAULT_MOVE_STEP = 1;
    public static final int AXIS_DEFAULT_MIN = 0;
    public static final int AXIS_DEFAULT_MAX = 100;

    /**
     * Never reassigned by copy(). The nested objects are overwritten in place, so references
     * handed out by getXAxis and getYAxis stay attached to this widget.
     */
    private Axis xAxis = new Axis();
    private Axis yAxis = new Axis();

    /**
     * x1 and y1 supply the fallback for point1 through their min, and x2 and y2 supply the
     * fallback for point2 through their max.
     */
    private Point x1 = new Point();
    private Point y1 = new Point();
    private Point x2 = new Point();
    private Point y2 = new Point();

    /**
     * init() leaves this alone, so it stays 100 unless it is set, copied or read from a parcel.
     */
    private int frequency = 100;

    private ThemeColor themeColor = new ThemeColor();

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean sendOnReleaseOn;

    public static final class Axis implements Parcelable {

        private String name;
        private float min;
        private float max;
        private float gridStep;
        private float moveStep;

        /**
         * Not included in toString(), but compared by equals, hashCode and isChanged.
         */
        private int maximumFractionDigits = 0;

        public Axis() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the read order in Axis(Parcel), or the floats land in
         * the wrong fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeFloat(this.min);
            dest.writeFloat(this.max);
            dest.writeFloat(this.gridStep);
            dest.writeFloat(this.moveStep);
            dest.writeInt(this.maximumFractionDigits);
        }

        /**
         * Ignores name. Reports a change whenever any field differs from min 0, max 100, gridStep
         * 10, moveStep 1 or zero fraction digits.
         */
        boolean isChanged() {
            return Float.compare(min, 0f) != 0
                    || Float.compare(max, AXIS_DEFAULT_MAX) != 0
                    || Float.compare(gridStep, 10f) != 0
                    || Float.compare(moveStep, 1f) != 0
                    || maximumFractionDigits != 0;
        }

        private Axis(Parcel in) {
            this.name = in.readString();
            this.min = in.readFloat();
            this.max = in.readFloat();
            this.gridStep = in.readFloat();
            this.moveStep = in.readFloat();
            this.maximumFractionDigits = in.readInt();
        }

        public static final Creator<Axis> CREATOR = new Creator<>() {
            @Override
            public Axis createFromParcel(Parcel source) {
                return new Axis(source);
            }

            @Override
            public Axis[] newArray(int size) {
                return new Axis[size];
            }
        };

        public float getGridStep() {
            return gridStep;
        }

        public void setGridStep(float gridStep) {
            this.gridStep = gridStep;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getMoveStep() {
            return moveStep;
        }

        public void setMoveStep(float moveStep) {
            this.moveStep = moveStep;
        }

        /**
         * Span of the axis. For example, min 0 and max 100 give 100; it turns negative if min
         * exceeds max.
         */
        public float getSize() {
            return max - min;
        }

        public int getMaximumFractionDigits() {
            return maximumFractionDigits;
        }

        public void setMaximumFractionDigits(int maximumFractionDigits) {
            this.maximumFractionDigits = maximumFractionDigits;
        }

        /**
         * Copies name as well, even though isChanged ignores it.
         */
        void copy(Axis otherAxis) {
            this.name = otherAxis.name;
            this.min = otherAxis.min;
            this.max = otherAxis.max;
            this.gridStep = otherAxis.gridStep;
            this.moveStep = otherAxis.moveStep;
            this.maximumFractionDigits = otherAxis.maximumFractionDigits;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Axis.class != o.getClass()) return false;
            Axis axis = (Axis) o;
            // Unlike isChanged, equality includes name, so two axes with the same ranges but
            // different names are unequal.
            return Float.compare(axis.min, min) == 0 && Float.compare(axis.max, max) == 0 && Float.compare(axis.gridStep, gridStep) == 0 && Float.compare(axis.moveStep, moveStep) == 0 && maximumFractionDigits == axis.maximumFractionDigits && Objects.equals(name, axis.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, min, max, gridStep, moveStep, maximumFractionDigits);
        }

        @Override
        public String toString() {
            return "Axis{" +
                    "name='" + name + '\'' +
                    ", min=" + min +
                    ", max=" + max +
                    ", gridStep=" + gridStep +
                    ", moveStep=" + moveStep +
                    '}';
        }
    }

    public static final class Point implements Parcelable {

        private String name;

        private float min;
        private float max;

        public Point() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as name, min, max; Point(Parcel) reads them back in that same order.
            dest.writeString(this.name);
            dest.writeFloat(this.min);
            dest.writeFloat(this.max);
        }

        /**
         * Ignores name. Compares against the range 0 to 100.
         */
        boolean isChanged() {
            return Float.compare(min, AXIS_DEFAULT_MIN) != 0 || Float.compare(max, AXIS_DEFAULT_MAX) != 0;
        }

        private Point(Parcel in) {
            this.name = in.readString();
            this.min = in.readFloat();
            this.max = in.readFloat();
        }

        public static final Creator<Point> CREATOR = new Creator<>() {
            @Override
            public Point createFromParcel(Parcel source) {
                return new Point(source);
            }

            @Override
            public Point[] newArray(int size) {
                return new Point[size];
            }
        };

        /**
         * Static accessors used by refreshPoints to pick fallback coordinates; passing null throws
         * NullPointerException.
         */
        static float maxOf(Point point) {
            return point.max;
        }

        static float minOf(Point point) {
            return point.min;
        }

        /**
         * Midpoint of the bounds. For example, min 0 and max 100 give 50.
         */
        public float getCenter() {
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

        public void setName(String name) {
            this.name = name;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public void setMax(float max) {
            this.max = max;
        }

        void copy(Point otherPoint) {
            this.name = otherPoint.name;
            this.min = otherPoint.min;
            this.max = otherPoint.max;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Point.class != o.getClass()) return false;
            Point point = (Point) o;
            return Float.compare(point.min, min) == 0 && Float.compare(point.max, max) == 0 && Objects.equals(name, point.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, min, max);
        }

        @Override
        public String toString() {
            return "Point{" +
                    "name='" + name + '\'' +
                    ", min=" + min +
                    ", max=" + max +
                    '}';
        }
    }

    public SlopeControl() {
        super(WidgetType.SLOPE);
    }

    @Keep
    @PostDeserialize
    public void postProcessGson() {
        if (this.themeColor == null) {
            this.themeColor = new ThemeColor();
        }
        if (this.themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    /**
     * Transient caches rebuilt from the string value. They are not serialized, parceled, copied or
     * compared.
     */
    private transient PointF point1;
    private transient PointF point2;

    /**
     * The PointF objects are created once and then updated in place, so a reference obtained from
     * getPoint1 or getPoint2 sees later changes to the value.
     */
    private void refreshPoints() {
        if (point1 == null) {
            point1 = new PointF();
        }
        if (point2 == null) {
            point2 = new PointF();
        }

        String value = getValue();
        // No value yet: point1 takes the x1 and y1 minimums and point2 the x2 and y2 maximums.
        // With init() defaults, this gives (0,0) and (100,100).
        if (value == null) {
            point1.set(Point.minOf(x1), Point.minOf(y1));
            point2.set(Point.maxOf(x2), Point.maxOf(y2));
            return;
        }

        // String.split drops trailing empty strings, so "1\02\03\0" yields three pieces and takes
        // the fallback path below.
        String[] args = value.split("\0");

        // Any count other than four, including a single unsplit number, resets both points to the
        // same fallback as a null value.
        if (args.length != 4) {
            point1.set(Point.minOf(x1), Point.minOf(y1));
            point2.set(Point.maxOf(x2), Point.maxOf(y2));
            return;
        }

        // Each coordinate is parsed separately, with the matching Point bound passed as the second
        // argument. A bad piece therefore affects only its own coordinate.
        float point1x = NumberParser.parseFloat(args[0], Point.minOf(x1));
        float point1y = NumberParser.parseFloat(args[1], Point.minOf(y1));
        float point2x = NumberParser.parseFloat(args[2], Point.maxOf(x2));
        float point2y = NumberParser.parseFloat(args[3], Point.maxOf(y2));

        point1.set(point1x, point1y);
        point2.set(point2x, point2y);
    }

    /**
     * Lazily builds both caches on first access; refreshPoints fills point2 at the same time.
     */
    public PointF getPoint1() {
        if (point1 == null) {
            refreshPoints();
        }
        return point1;
    }

    public PointF getPoint2() {
        if (point2 == null) {
            refreshPoints();
        }
        return point2;
    }

    /**
     * Refreshing first ensures point2 holds the current value before all four coordinates are
     * re-encoded. The overridden setValue then re-parses the new string, so point1 ends up as
     * whatever that encoding parses back to.
     */
    public void setPoint1(float x, float y) {
        if (point1 == null || point2 == null) {
            refreshPoints();
        }
        point1.set(x, y);
        setValue(HardwareMessage.create(point1.x, point1.y, point2.x, point2.y));
    }

    /**
     * Same sequence as setPoint1, changing point2 and keeping point1 from the current value.
     */
    public void setPoint2(float x, float y) {
        if (point1 == null || point2 == null) {
            refreshPoints();
        }
        point2.set(x, y);
        setValue(HardwareMessage.create(point1.x, point1.y, point2.x, point2.y));
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public Point getX1() {
        return x1;
    }

    public Point getY1() {
        return y1;
    }

    public Point getX2() {
        return x2;
    }

    public Point getY2() {
        return y2;
    }

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    @Override
    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    /**
     * Field order here must match the SlopeControl(Parcel) constructor exactly. The boolean goes
     * out as one byte, and themeColor comes last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.xAxis, flags);
        dest.writeParcelable(this.yAxis, flags);
        dest.writeParcelable(this.x1, flags);
        dest.writeParcelable(this.y1, flags);
        dest.writeParcelable(this.x2, flags);
        dest.writeParcelable(this.y2, flags);
        dest.writeInt(this.frequency);
        dest.writeByte(this.sendOnReleaseOn ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.themeColor, flags);
    }

    /**
     * Reads in the same order writeToParcel wrote. The cached points start null and are rebuilt on
     * first access.
     */
    private SlopeControl(Parcel in) {
        super(in);
        this.xAxis = in.readParcelable(Axis.class.getClassLoader());
        this.yAxis = in.readParcelable(Axis.class.getClassLoader());
        this.x1 = in.readParcelable(Point.class.getClassLoader());
        this.y1 = in.readParcelable(Point.class.getClassLoader());
        this.x2 = in.readParcelable(Point.class.getClassLoader());
        this.y2 = in.readParcelable(Point.class.getClassLoader());
        this.frequency = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 or 0 written by writeToParcel.
        this.sendOnReleaseOn = in.readByte() != 0;
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    public static final Parcelable.Creator<SlopeControl> CREATOR = new Parcelable.Creator<>() {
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
     * Gives both axes and all four points the 0 to 100 range, so the nested isChanged checks
     * report false afterwards. It also turns on sending on release; frequency and fraction digits
     * are left unchanged.
     */
    @Override
    public void init() {
        super.init();
        this.sendOnReleaseOn = true;

        this.xAxis.setName("X");
        this.xAxis.setMin(AXIS_DEFAULT_MIN);
        this.xAxis.setMax(AXIS_DEFAULT_MAX);
        this.xAxis.setMoveStep(AXIS_DEFAULT_MOVE_STEP);
        this.xAxis.setGridStep(AXIS_DEFAULT_GRID_STEP);

        this.yAxis.setName("Y");
        this.yAxis.setMin(AXIS_DEFAULT_MIN);
        this.yAxis.setMax(AXIS_DEFAULT_MAX);
        this.yAxis.setMoveStep(AXIS_DEFAULT_MOVE_STEP);
        this.yAxis.setGridStep(AXIS_DEFAULT_GRID_STEP);

        this.x1.setName("X1: ");
        this.x1.setMin(AXIS_DEFAULT_MIN);
        this.x1.setMax(AXIS_DEFAULT_MAX);
        this.y1.setName("Y1: ");
        this.y1.setMin(AXIS_DEFAULT_MIN);
        this.y1.setMax(AXIS_DEFAULT_MAX);
        this.x2.setName("X2: ");
        this.x2.setMin(AXIS_DEFAULT_MIN);
        this.x2.setMax(AXIS_DEFAULT_MAX);
        this.y2.setName("Y2: ");
        this.y2.setMin(AXIS_DEFAULT_MIN);
        this.y2.setMax(AXIS_DEFAULT_MAX);
    }

    /**
     * When the source is another SlopeControl, the nested axes and points are overwritten field by
     * field, and themeColor is replaced with the result of ThemeColor.clone. For any other widget
     * type, only the superclass state is copied.
     */
    @Override
    public void copy(Widget otherWidget) {
        super.copy(otherWidget);
        if (otherWidget instanceof SlopeControl) {
            SlopeControl otherSlopeControl = (SlopeControl) otherWidget;
            this.xAxis.copy(otherSlopeControl.xAxis);
            this.yAxis.copy(otherSlopeControl.yAxis);

            this.x1.copy(otherSlopeControl.x1);
            this.y1.copy(otherSlopeControl.y1);
            this.x2.copy(otherSlopeControl.x2);
            this.y2.copy(otherSlopeControl.y2);

            this.frequency = otherSlopeControl.frequency;
            this.sendOnReleaseOn = otherSlopeControl.sendOnReleaseOn;

            this.themeColor = ThemeColor.clone(otherSlopeControl.themeColor);
        }
    }

    /**
     * Considers only the axes, the points and the superclass; frequency, sendOnReleaseOn and
     * themeColor do not count as changes here.
     */
    @Override
    public boolean isChanged() {
        return xAxis.isChanged() || yAxis.isChanged()
                || x1.isChanged() || x2.isChanged()
                || y1.isChanged() || y2.isChanged()
                || super.isChanged();
    }

    /**
     * Requires the exact same runtime class and equal superclass state. It then compares every
     * persisted field but not the cached PointF objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SlopeControl that = (SlopeControl) o;
        return frequency == that.frequency
                && sendOnReleaseOn == that.sendOnReleaseOn
                && Objects.equals(xAxis, that.xAxis)
                && Objects.equals(yAxis, that.yAxis)
                && Objects.equals(x1, that.x1)
                && Objects.equals(y1, that.y1)
                && Objects.equals(x2, that.x2)
                && Objects.equals(y2, that.y2)
                && Objects.equals(themeColor, that.themeColor);
    }

    /**
     * After the superclass stores the value, the cached points are re-parsed so getPoint1 and
     * getPoint2 match it.
     */
    @Override
    public void setValue(String value) {
        super.setValue(value);
        refreshPoints();
    }

    /**
     * Pin-addressed overload; it also re-parses the cached points after the superclass stores the
     * value.
     */
    @Override
    public void setValue(int id, PinType pinType, int dashId, String value) {
        super.setValue(id, pinType, dashId, value);
        refreshPoints();
    }
}
