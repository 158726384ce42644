/*
 * Describes a product: its identity, naming, board and connection type, timestamps, counts, and
 * arrays of data streams, meta fields, events and template ids. Lookups scan the dataStreams array
 * linearly, and nextDataStreamId derives a new id from the current largest one. The copy
 * constructor and the static clone give each copy its own arrays, so editing a copy does not
 * reshape the base. The Parcel constructor reads fields in the same order that writeToParcel
 * writes them.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.device.ConnectionType;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.core.enums.PinType;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class Product implements Parcelable {

    private int id;
    private int parentId;
    private String name;
    private String boardType;
    private ConnectionType connectionType;
    private String description;
    private String logoUrl;
    private long lastModifiedTs;
    private long createdAt;
    private int deviceCount;
    private int version;

    /**
     * The arrays start as empty instances rather than null, so lookups and length checks work on a
     * newly built product.
     */
    private DataStream[] dataStreams = DataStream.EMPTY;
    private MetaField[] metaFields = MetaField.EMPTY;
    private ProductEvent[] events = new ProductEvent[0];

    private String[] templateIds = new String[0];

    /**
     * Returns the first stream whose id matches, or null when none does. The cost grows with the
     * array length.
     */
    public DataStream getDataStream(int id) {
        for (var dataStream : dataStreams) {
            if (dataStream.getId() == id) {
                return dataStream;
            }
        }
        return null;
    }

    /**
     * Both the pin index and the pin type must match, so a stream at index 2 of one pin type is
     * not found when asking for index 2 of another type.
     */
    public DataStream find(int pinIndex, PinType type) {
        for (var dataStream : dataStreams) {
            if (dataStream.getPinIndex() == pinIndex && dataStream.getPinType() == type) {
                return dataStream;
            }
        }
        return null;
    }

    public Product() {
    }

    public int getId() {
        return id;
    }

    public String[] getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(String[] templateIds) {
        this.templateIds = templateIds;
    }

    /**
     * Returns one more than the largest existing id, or 1 when there are no streams; for example,
     * ids 3 and 7 give 8. Gaps below the maximum are never reused.
     */
    public int nextDataStreamId() {
        return Arrays.stream(dataStreams).mapToInt(BaseDataStream::getId).max().orElse(0) + 1;
    }

    public ProductEvent[] getEvents() {
        return events;
    }

    public void setEvents(ProductEvent[] events) {
        this.events = events;
    }

    public long getLastModifiedTs() {
        return lastModifiedTs;
    }

    public MetaField[] getMetaFields() {
        return metaFields;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public int getVersion() {
        return version;
    }

    public int getParentId() {
        return parentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    /**
     * Format pattern for a product that cannot be resolved; String.format with id 42 gives
     * "Unavailable Product (42)".
     */
    public static final String PRODUCT_NOT_FOUND = "Unavailable Product (%d)";

    /**
     * Equals the default id a product gets from the no-arg constructor.
     */
    public static final int NO_ID = 0;

    public static final Product[] EMPTY_ARRAY = new Product[0];

    public Product(int id) {
        this.id = id;
    }

    public Product(Product base) {
        this.id = base.id;
        this.parentId = base.parentId;
        this.name = base.name;
        this.boardType = base.boardType;
        this.connectionType = base.connectionType;
        this.description = base.description;
        this.logoUrl = base.logoUrl;
        this.lastModifiedTs = base.lastModifiedTs;
        this.createdAt = base.createdAt;
        this.deviceCount = base.deviceCount;
        this.version = base.version;
        this.templateIds = base.templateIds;

        // ArrayUtils.clone makes a new array holding the same element objects, and returns null
        // for a null array. Replacing an entry in the copy's array leaves base's array alone, but
        // changing an element object affects both products.
        this.dataStreams = DataStream.copy(base.dataStreams);
        this.metaFields = ArrayUtils.clone(base.metaFields);
        this.events = ArrayUtils.clone(base.events);
        this.templateIds = ArrayUtils.clone(base.templateIds);
    }

    /**
     * A null input gives the shared EMPTY_ARRAY rather than null. Otherwise each element goes
     * through the copy constructor, so the result and the input share no Product objects.
     */
    public static Product[] clone(Product[] base) {
        if (base == null) {
            return EMPTY_ARRAY;
        } else {
            var products = new Product[base.length];
            int i = 0;
            for (var product : base) {
                products[i] = new Product(product);
                i++;
            }
            return products;
        }
    }

    protected Product(Parcel in) {
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.name = in.readString();
        this.boardType = in.readString();
        int tmpConnectionType = in.readInt();
        // writeToParcel writes -1 for a null connection type. Any other value is treated as an
        // ordinal, so both sides need the same ConnectionType order.
        this.connectionType = tmpConnectionType == -1 ? null : ConnectionType.values()[tmpConnectionType];
        this.description = in.readString();
        this.logoUrl = in.readString();
        this.lastModifiedTs = in.readLong();
        this.createdAt = in.readLong();
        this.deviceCount = in.readInt();
        this.version = in.readInt();
        this.templateIds = in.createStringArray();
        int dataStreamsSize = in.readInt();
        // A size of -1 (a null array on the writing side) or 0 leaves the field at its default
        // empty array. A null dataStreams array therefore comes back as DataStream.EMPTY rather
        // than null.
        if (dataStreamsSize > 0) {
            this.dataStreams = new DataStream[dataStreamsSize];
            for (int i = 0; i < dataStreamsSize; i++) {
                this.dataStreams[i] = in.readParcelable(DataStream.class.getClassLoader());
            }
        }
        int eventsSize = in.readInt();
        // Events follow the same rule: a null or empty array is restored as the default
        // zero-length array.
        if (eventsSize > 0) {
            this.events = new ProductEvent[eventsSize];
            for (int i = 0; i < eventsSize; i++) {
                this.events[i] = in.readParcelable(ProductEvent.class.getClassLoader());
            }
        }
    }

    public static final Creator<Product> CREATOR = new Creator<>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.parentId);
        dest.writeString(this.name);
        dest.writeString(this.boardType);
        dest.writeInt(this.connectionType == null ? -1 : this.connectionType.ordinal());
        dest.writeString(this.description);
        dest.writeString(this.logoUrl);
        dest.writeLong(this.lastModifiedTs);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.deviceCount);
        dest.writeInt(this.version);
        dest.writeStringArray(this.templateIds);
        // Each array is preceded by its length, or by -1 for null, and the Parcel constructor uses
        // that number to decide how many elements to read.
        if (this.dataStreams == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.dataStreams.length);
            for (var value : this.dataStreams) {
                dest.writeParcelable(value, flags);
            }
        }
        if (this.events == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.events.length);
            for (var value : this.events) {
                dest.writeParcelable(value, flags);
            }
        }
    }
}
