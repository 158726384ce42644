/*
 * Represents one map marker: an index, coordinates, optional label and color text, and a lazily
 * built JSON object keyed by the index. Map creates points from incoming values; they are copied
 * through the copy constructor or clone and sent across Parcel as five fields in a fixed order,
 * while the JSON object is neither copied nor parceled. Equality uses index, coordinates and
 * label, and the hash uses the index alone, which agrees because equal points share an index.
 */
package cc.zenbefen.model.core.widget.interfaces.map;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Objects;

public class Point implements Parcelable {

    /**
     * Final, so the index can't change after construction; Map uses 0 for single-point values.
     */
    public final int index;
    public float lat;
    public float lon;
    public String label;
    public String color;
    /**
     * Built on first use by getData and left out of copies and parcels, so a copied or unparceled
     * point starts without it.
     */
    private JsonObject data;

    /**
     * Copies every element through Point(Point). A null array makes the stream throw.
     */
    public static Point[] clone(Point[] points) {
        return Arrays.stream(points)
                .map(Point::new)
                .toArray(Point[]::new);
    }

    /**
     * Color and data are not compared, so two points differing only in color are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point point = (Point) o;

        if (index != point.index) return false;
        if (Float.compare(point.lat, lat) != 0) return false;
        if (Float.compare(point.lon, lon) != 0) return false;
        return Objects.equals(label, point.label);
    }

    /**
     * Turns the color text into an ARGB int, with null and anything the parser rejects giving
     * transparent. Text without a leading # gets one added, so "FF0000" parses as "#FF0000", while
     * a name such as "red" becomes "#red" and yields transparent.
     */
    public int getColorInt() {
        if (color == null) {
            return Color.TRANSPARENT;
        }
        if (color.startsWith("#")) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return Color.TRANSPARENT;
            }
        } else {
            try {
                return Color.parseColor("#" + color);
            } catch (IllegalArgumentException e) {
                return Color.TRANSPARENT;
            }
        }
    }

    /**
     * Creates the object once with an "id" property equal to index and returns that same instance
     * afterwards, so a caller's changes to it stay on this point.
     */
    public JsonObject getData() {
        if (data == null) {
            data = new JsonObject();
            data.addProperty("id", index);
        }
        return data;
    }

    @Override
    public int hashCode() {
        return this.index;
    }

    /**
     * Bounds are inclusive: a latitude of 90 passes and 90.5 fails; longitude likewise allows -180
     * through 180.
     */
    public boolean isValid() {
        return !(lat < -90) && !(lat > 90) && !(lon < -180) && !(lon > 180);
    }

    @Override
    public String toString() {
        return "Point{" +
                "index=" + index +
                ", lat=" + lat +
                ", lon=" + lon +
                ", label='" + label + '\'' +
                ", color=" + color +
                '}';
    }

    public Point(int index) {
        this.index = index;
    }

    public Point(int index, float lat, float lon, String label, String color) {
        this.index = index;
        this.lat = lat;
        this.lon = lon;
        this.label = label;
        this.color = color;
    }

    /**
     * Copies the five plain fields but not data, which the copy rebuilds on demand.
     */
    public Point(Point src) {
        this.index = src.index;
        this.label = src.label;
        this.lat = src.lat;
        this.lon = src.lon;
        this.color = src.color;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes index, lat, lon, label, color; the Parcel constructor reads them back in this same
     * order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeFloat(this.lat);
        dest.writeFloat(this.lon);
        dest.writeString(this.label);
        dest.writeString(this.color);
    }

    private Point(Parcel in) {
        this.index = in.readInt();
        this.lat = in.readFloat();
        this.lon = in.readFloat();
        this.label = in.readString();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<Point> CREATOR = new Parcelable.Creator<Point>() {
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
