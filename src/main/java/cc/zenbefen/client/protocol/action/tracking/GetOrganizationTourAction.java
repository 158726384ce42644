/*
 * Builds a GET_ORG_TOUR request for one tour. The tour id goes into a JSON body and also into a
 * field, so the id survives parceling. writeToParcel appends the id after the base data, and the
 * Parcel constructor reads it back in that same order.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class GetOrganizationTourAction extends ServerAction {

    private final long tourId;

    public GetOrganizationTourAction(long tourId) {
        super(Action.GET_ORG_TOUR);
        this.tourId = tourId;
        // Produces a body like {"tourId":17} for tourId 17.
        setBody(new JsonObjectBuilder()
                .addNumber("tourId", tourId)
                .build().toString());
    }

    /**
     * Lets code holding only a generic ServerAction read the tour id; any other action type yields
     * -1.
     */
    public static long getTourId(ServerAction action) {
        return action instanceof GetOrganizationTourAction
                ? ((GetOrganizationTourAction) action).tourId : -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the base write so it matches the readLong that follows super(in).
        dest.writeLong(tourId);
    }

    public long getTourId() {
        return tourId;
    }

    protected GetOrganizationTourAction(Parcel in) {
        super(in);
        // Reads the id only after the base class has consumed its own data.
        this.tourId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GetOrganizationTourAction> CREATOR = new Parcelable.Creator<GetOrganizationTourAction>() {
        @Override
        public GetOrganizationTourAction createFromParcel(Parcel source) {
            return new GetOrganizationTourAction(source);
        }

        @Override
        public GetOrganizationTourAction[] newArray(int size) {
            return new GetOrganizationTourAction[size];
        }
    };
}
