/*
 * Holds a product's descriptive fields, its data streams, events, meta fields and template ids,
 * and carries them across Android parcels. Lookups scan the data stream array in order and return
 * the first match or null. The copy constructor and clone make shallow copies that keep the scalar
 * fields and the template id array, and leave data streams, events and meta fields at their
 * defaults. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and meta fields are not part of that exchange.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.enums.PinType;

public class Product implements Parcelable {

    public static final int NO_ID = 0;
    /**
     * Format pattern taking one integer: String.format(PRODUCT_NOT_FOUND, 7) gives "Unavailable
     * Product (7)".
     */
    public static final String PRODUCT_NOT_FOUND = "Unavailable Product (%d)";

    /**
     * A zero-length array has no elements to change, so this one instance can be handed out to
     * every caller.
     */
    public static final Product[] EMPTY_ARRAY = new Product[0];

    private int id;
    private int parentId;
    private String name;
    private String boardType;
    private String manufacturer;
    private ConnectionType connectionType;
    private String description;
    private String logoUrl;

    /**
     * Array fields start non-null (events and templateIds as zero-length arrays), so a freshly
     * built Product can be iterated without null checks.
     */
    private MetaField[] metaFields = MetaField.EMPTY;
    private DataStream[] dataStreams = DataStream.EMPTY;
    private ProductEvent[] events = new ProductEvent[0];
    private String[] templateIds = new String[0];

    private long lastModifiedTs;
    private long createdAt;
    private int deviceCount;
    private int version;

    public Product() {
    }

    public Product(int id) {
        this.id = id;
    }

    /**
     * Copy constructor
     * (meta fields, data streams and events are not copied)
     *
     * @param product source product
     */
    public Product(Product product) {
        // A null source throws NullPointerException on this first field read.
        this.id = product.id;
        this.parentId = product.parentId;
        this.name = product.name;
        this.boardType = product.boardType;
        this.manufacturer = product.manufacturer;
        this.connectionType = product.connectionType;
        this.description = product.description;
        this.logoUrl = product.logoUrl;
        this.lastModifiedTs = product.lastModifiedTs;
        this.createdAt = product.createdAt;
        this.deviceCount = product.deviceCount;
        this.version = product.version;
        // Assigned, not copied: the copy and the source share one array object, so changing an
        // element shows in both.
        this.templateIds = product.templateIds;
    }

    //---------- Setters

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    /**
     * find and getDataStream loop over this array directly, so passing null makes them throw
     * NullPointerException.
     */
    public void setDataStreams(DataStream[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvents(ProductEvent[] events) {
        this.events = events;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMetaFields(MetaField[] metaFields) {
        this.metaFields = metaFields;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemplateIds(String[] templateIds) {
        this.templateIds = templateIds;
    }

    //--------- Getters

    public DataStream find(int pin, PinType pinType) {
        // Returns the first stream whose pin index and pin type both match, with the pin type
        // compared by ==, or null when none does.
        for (DataStream dataStream : dataStreams) {
            if (dataStream.getPinIndex() == pin && dataStream.getPinType() == pinType) {
                return dataStream;
            }
        }
        return null;
    }

    public String getBoardType() {
        return boardType;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public DataStream getDataStream(int id) {
        for (DataStream dataStream : dataStreams) {
            // Matches on id alone; with duplicate ids the earliest entry wins.
            if (dataStream.getId() == id) {
                return dataStream;
            }
        }
        return null;
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public ProductEvent[] getEvents() {
        return events;
    }

    public int getId() {
        return id;
    }

    public long getLastModifiedTs() {
        return lastModifiedTs;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public MetaField[] getMetaFields() {
        return metaFields;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String[] getTemplateIds() {
        return templateIds;
    }

    public int getVersion() {
        return version;
    }

    //------------------ Helpers

    public static Product[] clone(Product[] products) {
        // The result has the same length and order as the input. Each element goes through the
        // copy constructor, so a null element throws NullPointerException and the clones have no
        // data streams, events or meta fields.
        Product[] clones = new Product[products.length];
        int k = 0;
        for (Product product : products) {
            clones[k++] = new Product(product);
        }
        return clones;
    }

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
        dest.writeString(this.manufacturer);
        // The connection type is stored as its ordinal, with -1 for null, so a parcel decodes
        // correctly only while ConnectionType keeps its constant order.
        dest.writeInt(this.connectionType == null ? -1 : this.connectionType.ordinal());
        dest.writeString(this.description);
        dest.writeString(this.logoUrl);
        dest.writeLong(this.lastModifiedTs);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.deviceCount);
        dest.writeInt(this.version);
        // metaFields is never written, so a Product read back from a parcel holds the default meta
        // fields.
        dest.writeTypedArray(this.dataStreams, flags);
        dest.writeTypedArray(this.events, flags);
        dest.writeStringArray(this.templateIds);
    }

    protected Product(Parcel in) {
        // Reads must follow writeToParcel's order exactly, because one mismatch shifts every later
        // value.
        this.id = in.readInt();
        this.parentId = in.readInt();
        this.name = in.readString();
        this.boardType = in.readString();
        this.manufacturer = in.readString();
        int tmpConnectionType = in.readInt();
        // -1 restores null. Any other value indexes values(), so an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        this.connectionType = tmpConnectionType == -1 ? null : ConnectionType.values()[tmpConnectionType];
        this.description = in.readString();
        this.logoUrl = in.readString();
        this.lastModifiedTs = in.readLong();
        this.createdAt = in.readLong();
        this.deviceCount = in.readInt();
        this.version = in.readInt();
        this.dataStreams = in.createTypedArray(DataStream.CREATOR);
        this.events = in.createTypedArray(ProductEvent.CREATOR);
        this.templateIds = in.createStringArray();
    }

    /**
     * Android reads this public static CREATOR field to rebuild a Product from a parcel. newArray
     * only allocates, so its elements are null.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
