/*
 * Builds a GET_ORDER request for a single order, with the body {"orderId": id}. The order id is
 * stored in a field, parceled after the ServerAction data and restored at the same position. The
 * static getOrderId helper pulls it from any ServerAction and returns -1 for other types.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class GetOrderAction extends ServerAction {

    private final long orderId;

    public GetOrderAction(long orderId) {
        super(Action.GET_ORDER);
        this.orderId = orderId;

        setBody(new JsonObjectBuilder()
                .addNumber("orderId", orderId)
                .build().toString());
    }

    /**
     * This helper matches only GetOrderAction, not AbstractFormValuesAction, which has its own
     * getOrderId helper.
     */
    public static long getOrderId(ServerAction serverAction) {
        if (serverAction instanceof GetOrderAction) {
            GetOrderAction getOrderAction = (GetOrderAction) serverAction;
            return getOrderAction.getOrderId();
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the superclass data, matching the read order in the Parcel constructor.
        dest.writeLong(orderId);
    }

    public long getOrderId() {
        return orderId;
    }

    protected GetOrderAction(Parcel in) {
        super(in);
        // Must follow super(in), since the order id sits after the superclass data in the parcel.
        this.orderId = in.readLong();
    }

    public static final Parcelable.Creator<GetOrderAction> CREATOR = new Parcelable.Creator<GetOrderAction>() {
        @Override
        public GetOrderAction createFromParcel(Parcel parcel) {
            return new GetOrderAction(parcel);
        }

        @Override
        public GetOrderAction[] newArray(int i) {
            return new GetOrderAction[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
