/*
 * Base for the destination kinds, holding the shared fields plus per-device entry lists and
 * per-device data, both keyed by device id. Copies go through copy, which dispatches on the
 * concrete subclass to its copy constructor, and copyArray applies copy to a whole array. After
 * Gson deserialization, postProcessGson forces the color to be opaque. writeToParcel flattens the
 * same fields into a Parcel, and the protected Parcel constructor reads them back in identical
 * order.
 */
package cc.zenbefen.model.core.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.core.tracking.destination.CheckpointDestination;
import cc.zenbefen.model.core.tracking.destination.PolygonDestination;
import cc.zenbefen.model.core.tracking.destination.RouteDestination;
import cc.zenbefen.model.core.tracking.enums.DestinationStatus;
import cc.zenbefen.model.core.tracking.enums.DestinationType;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public abstract class BaseDestination implements Parcelable {

    public static final BaseDestination[] EMPTY_ARRAY = {};

    private long id;
    /**
     * Final and set only by constructors, so a destination's kind never changes after creation.
     */
    private final DestinationType type;
    private String name;
    private int color;
    private String description;
    private String address;
    private int radius;
    private DestinationStatus perOrderStatus;

    private long lastModifiedTs;

    private Map<Integer, List<DestinationEntry>> deviceArrivals = new HashMap<>();
    private Map<Integer, DestinationDeviceData> deviceData = new HashMap<>();

    public BaseDestination(DestinationType type) {
        this.type = type;
    }

    public BaseDestination(BaseDestination other) {
        this.id = other.id;
        this.type = other.type;
        this.name = other.name;
        this.color = other.color;
        this.description = other.description;
        this.address = other.address;
        this.radius = other.radius;
        this.perOrderStatus = other.perOrderStatus;
        this.lastModifiedTs = other.lastModifiedTs;
        // Copies the map but not the lists, so both destinations share the same List and
        // DestinationEntry objects, and an entry added through one is seen by the other.
        this.deviceArrivals = new HashMap<>(other.deviceArrivals);
        this.deviceData = new HashMap<>();
        // Unlike the entry lists, each deviceData value is rebuilt through DestinationDeviceData's
        // copy constructor.
        for (Map.Entry<Integer, DestinationDeviceData> me : other.deviceData.entrySet()) {
            this.deviceData.put(me.getKey(), new DestinationDeviceData(me.getValue()));
        }
    }

    /**
     * Each element goes through copy, so null elements and subclasses other than the three matched
     * there come out as null. An empty input yields an empty array.
     */
    public static BaseDestination[] copyArray(BaseDestination[] otherArray) {
        Stream<BaseDestination> stream = Arrays.stream(otherArray);

        return stream.map(BaseDestination::copy)
                .toArray(BaseDestination[]::new);
    }

    /**
     * Returns null for null input or for any class not matched below, so a new destination
     * subclass needs its own branch here.
     */
    public static BaseDestination copy(BaseDestination value) {
        if (value instanceof CheckpointDestination) {
            return new CheckpointDestination((CheckpointDestination) value);
        } else if (value instanceof PolygonDestination) {
            return new PolygonDestination((PolygonDestination) value);
        } else if (value instanceof RouteDestination) {
            return new RouteDestination((RouteDestination) value);
        } else {
            return null;
        }
    }

    /**
     * Keep stops code shrinking from removing this method, which gsonfire calls by reflection
     * after deserializing.
     */
    @Keep
    @PostDeserialize
    public void postProcessGson() {
        // Sets the alpha byte to 255 and keeps the RGB bits, so a color sent without alpha, such
        // as 0x00FF0000, becomes 0xFFFF0000 rather than fully transparent.
        color = ColorUtils.setAlphaComponent(color, 255);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DestinationType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public DestinationStatus getPerOrderStatus() {
        return perOrderStatus;
    }

    public long getLastModifiedTs() {
        return lastModifiedTs;
    }

    public void setLastModifiedTs(long lastModifiedTs) {
        this.lastModifiedTs = lastModifiedTs;
    }

    public Map<Integer, List<DestinationEntry>> getDeviceArrivals() {
        return deviceArrivals;
    }

    /**
     * Stores the caller's map itself, not a copy, and returns this so calls can be chained.
     */
    public BaseDestination setDeviceArrivals(Map<Integer, List<DestinationEntry>> deviceArrivals) {
        this.deviceArrivals = deviceArrivals;
        return this;
    }

    /**
     * Returns null when no data is stored for the device.
     */
    public DestinationDeviceData getDeviceData(int deviceId) {
        return deviceData.get(deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Enum ordinals stand in for the values, with -1 for null. The reader indexes values()
        // with them, so the writing and reading sides must use the same constant order in
        // DestinationType and DestinationStatus.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        dest.writeInt(this.color);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeInt(this.radius);
        dest.writeInt(this.perOrderStatus != null ? this.perOrderStatus.ordinal() : -1);
        dest.writeLong(this.lastModifiedTs);

        // Each map is written as its size followed by key/value pairs. Keys are unboxed by
        // writeInt, so a null key would throw.
        dest.writeInt(deviceArrivals.size());
        for (Map.Entry<Integer, List<DestinationEntry>> me : deviceArrivals.entrySet()) {
            dest.writeInt(me.getKey());
            dest.writeTypedList(me.getValue());
        }

        dest.writeInt(deviceData.size());
        for (Map.Entry<Integer, DestinationDeviceData> me : deviceData.entrySet()) {
            dest.writeInt(me.getKey());
            dest.writeParcelable(me.getValue(), flags);
        }
    }

    protected BaseDestination(Parcel in) {
        this.id = in.readLong();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DestinationType.values()[tmpType];
        this.name = in.readString();
        this.color = in.readInt();
        this.description = in.readString();
        this.address = in.readString();
        this.radius = in.readInt();
        int tmpPerOrderStatus = in.readInt();
        this.perOrderStatus = tmpPerOrderStatus == -1 ? null : DestinationStatus.values()[tmpPerOrderStatus];
        this.lastModifiedTs = in.readLong();

        int size = in.readInt();
        this.deviceArrivals = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            int deviceId = in.readInt();
            var entries = in.createTypedArrayList(DestinationEntry.CREATOR);
            this.deviceArrivals.put(deviceId, entries);
        }

        size = in.readInt();
        this.deviceData = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            int deviceId = in.readInt();
            DestinationDeviceData data = in.readParcelable(DestinationDeviceData.class.getClassLoader());
            this.deviceData.put(deviceId, data);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseDestination other = (BaseDestination) o;
        // description, radius and deviceArrivals are left out of the comparison, so destinations
        // that differ only there are equal. The getClass check keeps instances of different
        // subclasses from ever being equal.
        return id == other.id
                && color == other.color
                && lastModifiedTs == other.lastModifiedTs
                && type == other.type
                && perOrderStatus == other.perOrderStatus
                && Objects.equals(name, other.name)
                && Objects.equals(address, other.address)
                && Objects.equals(deviceData, other.deviceData);
    }

    @Override
    public int hashCode() {
        // Uses only id and type, both of which equals compares, so equal destinations always hash
        // alike.
        return Objects.hash(id, type);
    }

}
