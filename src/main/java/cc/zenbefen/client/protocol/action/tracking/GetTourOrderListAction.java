/*
 * Builds a GET_TOUR_ORDERS request for the orders of one tour. The tour id is sent as a JSON body
 * and kept in a field for parceling. The id is written after the base data and read back in the
 * same order.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class GetTourOrderListAction extends ServerAction {

    private final long tourId;

    public GetTourOrderListAction(long tourId) {
        super(Action.GET_TOUR_ORDERS);
        this.tourId = tourId;
        // For tourId 5, the body is {"tourId":5}.
        setBody(new JsonObjectBuilder()
                .addNumber("tourId", tourId)
                .build().toString());
    }

    /**
     * Gives the tour id of a generic ServerAction when it is this type, and -1 for every other
     * action.
     */
    public static long getTourId(ServerAction action) {
        return action instanceof GetTourOrderListAction
                ? ((GetTourOrderListAction) action).tourId : -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order matters: this long must follow the base-class data so the Parcel constructor reads
        // it back correctly.
        dest.writeLong(this.tourId);
    }

    public long getTourId() {
        return tourId;
    }

    protected GetTourOrderListAction(Parcel in) {
        super(in);
        // Reads the id only after super(in) has consumed the base-class fields.
        this.tourId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetTourOrderListAction> CREATOR = new Parcelable.Creator<GetTourOrderListAction>() {
        @Override
        public GetTourOrderListAction createFromParcel(Parcel source) {
            return new GetTourOrderListAction(source);
        }

        @Override
        public GetTourOrderListAction[] newArray(int size) {
            return new GetTourOrderListAction[size];
        }
    };
}
