/*
 * Extends the product action with a data stream, held either as an id alone or as an id plus a
 * copied DataStream. Parcel data goes in the order product id (from the parent), stream id, then
 * the stream object, and the Parcel constructor reads the same order, so any new field must be
 * written and read at the same position. The static getters let code query any ServerAction
 * without casting.
 */
package cc.zenbefen.client.protocol.action.organization.product;

import android.os.Build;
import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.datastream.DataStream;

public abstract class AbstractProductDataStreamAction extends AbstractProductAction {

    private final int dataStreamId;
    private final DataStream dataStream;

    public static int getDataStreamId(ServerAction protocolActionCommand) {
        if (protocolActionCommand instanceof AbstractProductDataStreamAction) {
            return ((AbstractProductDataStreamAction) protocolActionCommand).getDataStreamId();
        } else {
            return -1;
        }
    }

    /**
     * Returns the stored stream object, or null both for other action types and for actions built
     * from an id only.
     */
    public static DataStream getDataStream(ServerAction serverAction) {
        if (serverAction instanceof AbstractProductDataStreamAction) {
            return ((AbstractProductDataStreamAction) serverAction).dataStream;
        } else {
            return null;
        }
    }

    public AbstractProductDataStreamAction(short command, int productId, int dataStreamId) {
        super(command, productId);
        this.dataStreamId = dataStreamId;
        this.dataStream = null;
    }

    /**
     * The id is taken from the stream, so a null stream throws here; the field keeps the result of
     * DataStream.copy, not the caller's reference.
     */
    public AbstractProductDataStreamAction(short command, int productId, DataStream dataStream) {
        super(command, productId);
        this.dataStreamId = dataStream.getId();
        this.dataStream = DataStream.copy(dataStream);
    }

    protected AbstractProductDataStreamAction(Parcel in) {
        super(in);
        this.dataStreamId = in.readInt();
        // TIRAMISU and later offer the typed readParcelable overload; earlier releases only have
        // the class-loader form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.dataStream = in.readParcelable(DataStream.class.getClassLoader(), DataStream.class);
        } else {
            this.dataStream = in.readParcelable(DataStream.class.getClassLoader());
        }
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(dataStreamId);
        // A null stream from the id-only constructor is written as a null entry and reads back as
        // null.
        dest.writeParcelable(dataStream, flags);
    }
}
