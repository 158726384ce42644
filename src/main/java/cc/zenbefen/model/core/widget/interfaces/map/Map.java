/*
 * Holds a map widget's state: three boolean flags and a stored latitude and longitude that go
 * through Gson, copy and Parcel, plus a transient array of markers built from incoming text
 * values. Incoming values reach refreshOnValue either at once through setValue(int, PinType, int,
 * String) or lazily in getPoints, which parses any raw value still held by the widget and then
 * clears it. A value either replaces the markers with one unlabeled point or appends an indexed,
 * labeled point, and "clr" empties them. The Parcel writer and the private Parcel constructor must
 * keep the same field order, with points last.
 */
package cc.zenbefen.model.core.widget.interfaces.map;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import io.gsonfire.annotations.ExcludeByValue;
import app.util2.NumberParser;

public class Map extends OnePinWidget {

    /**
     * Shared zero-length array used as the empty marker list; the only in-place write, points[0]
     * in refreshOnValue, needs length 1, so this array is never modified.
     */
    private static final Point[] EMPTY_POINTS = new Point[0];

    /**
     * Transient, so Gson leaves markers out of JSON; they travel by Parcel and copyValue instead,
     * and the field starts empty rather than null.
     */
    private transient Point[] points = EMPTY_POINTS;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isPinToLatestPoint;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isMyLocationSupported;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isSatelliteMode;

    /**
     * Stored as float and written to JSON under "lat"; setLocation narrows a double reading into
     * it.
     */
    @SerializedName("lat")
    private float latitude;

    @SerializedName("lon")
    private float longitude;

    /**
     * Set to true only by setLocation and otherwise restored from a Parcel; copy and copyValue
     * don't carry it, and being transient it never appears in JSON.
     */
    private transient boolean isLocationTracking;

    /**
     * Picks a format by how many fields HardwareMessage.split returns. One field is read as
     * comma-separated "lon,lat" text and two fields as lon then lat; both replace all markers with
     * a single point of index 0 and no label. Four or more fields are index, lat, lon, label and
     * an optional color, and the point is appended. Any other count, or any failed check, leaves
     * points unchanged.
     */
    private void refreshOnValue(String value) {
        final String[] split = HardwareMessage.split(value);
        if (split.length == 1) {
            final String[] split1 = value.split(",");
            if (split1.length == 2) {
                // The second comma part is latitude: "30.5,50.4" gives lon 30.5 and lat 50.4.
                // -1000 acts as a sentinel parse result, and a point is built only when neither
                // coordinate equals it.
                float newLat = NumberParser.parseFloat(split1[1], -1000);
                float newLon = NumberParser.parseFloat(split1[0], -1000);
                if (newLat != -1000 && newLon != -1000) {
                    Point newPoint = new Point(0);
                    newPoint.lat = newLat;
                    newPoint.lon = newLon;
                    newPoint.label = null;

                    // isValid rejects latitude outside -90 to 90 or longitude outside -180 to 180,
                    // so an out-of-range value is dropped without notice.
                    if (newPoint.isValid()) {
                        // A single-element array is overwritten in place, so an array earlier
                        // returned by getPoints sees the new point; any other length, including
                        // the shared empty array, is replaced by a fresh array.
                        if (points.length != 1) {
                            points = new Point[]{newPoint};
                        } else {
                            points[0] = newPoint;
                        }
                    }
                }
            }
        } else if (split.length == 2) {
            float newLat = NumberParser.parseFloat(split[1], -1000);
            float newLon = NumberParser.parseFloat(split[0], -1000);
            if (newLat != -1000 && newLon != -1000) {
                Point newPoint = new Point(0);
                newPoint.lat = newLat;
                newPoint.lon = newLon;
                newPoint.label = null;

                if (newPoint.isValid()) {
                    if (points.length != 1) {
                        points = new Point[]{newPoint};
                    } else {
                        points[0] = newPoint;
                    }
                }
            }
        } else if (split.length >= 4) {
            // In this form latitude comes before longitude, the reverse of the shorter forms. The
            // index must parse to 0 or more, since -1 is the sentinel for a failed parse.
            int index = NumberParser.parseInt(split[0], -1);
            float newLat = NumberParser.parseFloat(split[1], -1000);
            float newLon = NumberParser.parseFloat(split[2], -1000);
            if (index > -1 && newLat != -1000 && newLon != -1000) {
                Point newPoint = new Point(index);
                newPoint.lat = newLat;
                newPoint.lon = newLon;
                if (newPoint.isValid()) {
                    // Label and color are set only after the range check; with exactly four fields
                    // color stays null.
                    newPoint.label = split[3];
                    if (split.length >= 5) {
                        newPoint.color = split[4];
                    }
                    // ArrayUtils.add returns a new array one longer with the point at the end;
                    // points sharing an index are not merged, so repeated values keep growing the
                    // array.
                    points = ArrayUtils.add(points, newPoint);
                }
            }
        }
    }

    /**
     * Copies the flags and stored coordinates but not the markers or the tracking flag; copyValue
     * is what carries the markers.
     */
    public void copy(Widget src) {
        super.copy(src);
        if (src instanceof Map) {
            Map map = (Map) src;
            this.isPinToLatestPoint = map.isPinToLatestPoint;
            this.isMyLocationSupported = map.isMyLocationSupported;
            this.isSatelliteMode = map.isSatelliteMode;
            this.latitude = map.latitude;
            this.longitude = map.longitude;
        }
    }

    /**
     * Copies coordinates and a deep copy of the markers, so a later in-place write to one widget's
     * points never reaches the other.
     */
    public void copyValue(Widget src) {
        super.copyValue(src);
        if (src instanceof Map) {
            Map map = (Map) src;
            this.latitude = map.latitude;
            this.longitude = map.longitude;
            this.points = Point.clone(map.points);
        }
    }

    /**
     * Adds only the three boolean flags to the superclass check; coordinates, markers and the
     * tracking flag are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Map map = (Map) o;

        return isPinToLatestPoint == map.isPinToLatestPoint
                && isMyLocationSupported == map.isMyLocationSupported
                && isSatelliteMode == map.isSatelliteMode;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    /**
     * Parses any raw value still held by the widget before returning, then clears it through
     * setValue(null) so the same value isn't appended again on the next call. Returns the internal
     * array itself, not a copy.
     */
    public Point[] getPoints() {
        final String value = getValue();
        if (value != null) {
            refreshOnValue(value);
            setValue(null);
        }
        return points;
    }

    /**
     * Runs the superclass setup first, then turns location support on by default.
     */
    public void init() {
        super.init();
        isMyLocationSupported = true;
    }

    public boolean isLocationTracking() {
        return isLocationTracking;
    }

    public boolean isMyLocationSupported() {
        return isMyLocationSupported;
    }

    public boolean isSatelliteMode() {
        return isSatelliteMode;
    }

    /**
     * Narrows both double coordinates to float and marks the widget as tracking; a null location
     * throws.
     */
    public void setLocation(Location location) {
        this.latitude = (float) location.getLatitude();
        this.longitude = (float) location.getLongitude();
        this.isLocationTracking = true;
    }

    public void setMyLocationSupported(boolean isMyLocationSupported) {
        this.isMyLocationSupported = isMyLocationSupported;
    }

    public void setSatelliteMode(boolean isSatelliteMode) {
        this.isSatelliteMode = isSatelliteMode;
    }

    /**
     * Handles a value at once instead of waiting for getPoints: "clr" resets to the shared empty
     * array, null skips parsing, and any other text goes through refreshOnValue. The stored raw
     * value is cleared afterwards in every case, so getPoints finds nothing to reparse.
     */
    public void setValue(int targetId, PinType type, int pin, String s) {
        if ("clr".equals(s)) {
            this.points = EMPTY_POINTS;
        } else if (s != null) {
            refreshOnValue(s);
        }
        setValue(null);
    }

    @Override
    public String toString() {
        return "Map{" +
                "points=" + Arrays.toString(points) +
                ", isPinToLatestPoint=" + isPinToLatestPoint +
                ", isMyLocationSupported=" + isMyLocationSupported +
                ", isSatelliteMode=" + isSatelliteMode +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", isLocationTracking=" + isLocationTracking +
                '}';
    }

    /**
     * Order must match the private Parcel constructor exactly: superclass data, three flag bytes,
     * latitude, longitude, the tracking byte, then the typed marker array.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isPinToLatestPoint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMyLocationSupported ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSatelliteMode ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeByte(this.isLocationTracking ? (byte) 1 : (byte) 0);
        dest.writeTypedArray(this.points, flags);
    }

    public Map() {
        super(WidgetType.MAP);
    }

    private Map(Parcel parcel) {
        super(parcel);
        this.isPinToLatestPoint = parcel.readByte() != 0;
        this.isMyLocationSupported = parcel.readByte() != 0;
        this.isSatelliteMode = parcel.readByte() != 0;
        this.latitude = parcel.readFloat();
        this.longitude = parcel.readFloat();
        this.isLocationTracking = parcel.readByte() != 0;
        this.points = parcel.createTypedArray(Point.CREATOR);
    }

    public static final Parcelable.Creator<Map> CREATOR = new Parcelable.Creator<Map>() {
        public Map createFromParcel(Parcel source) {
            return new Map(source);
        }

        public Map[] newArray(int size) {
            return new Map[size];
        }
    };
}
