/*
 * Builds a CHANGE_TOUR_STATUS request that starts or stops a tour. The body is {"tourId":…,
 * "start":…}, and the start flag is sent whether it is true or false. The parcel form appends the
 * tour id as a long and the flag as an int. The static helpers read either value from any
 * ServerAction, with fallbacks for other types.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class ChangeTourStatusAction extends ServerAction {

    private final long tourId;
    private final boolean start;

    public ChangeTourStatusAction(long tourId, boolean start) {
        super(Action.CHANGE_TOUR_STATUS);
        this.tourId = tourId;
        this.start = start;

        setBody(new JsonObjectBuilder()
                .addNumber("tourId", tourId)
                .addBoolean("start", start)
                .build().toString());
    }

    /**
     * Returns -1 for other action types.
     */
    public static long getTourId(ServerAction serverAction) {
        if (serverAction instanceof ChangeTourStatusAction) {
            ChangeTourStatusAction _serverAction = (ChangeTourStatusAction) serverAction;
            return _serverAction.getTourId();
        }
        return -1;
    }

    /**
     * The false fallback cannot be told apart from a genuine stop request; check the type first if
     * that matters.
     */
    public static boolean isStart(ServerAction serverAction) {
        if (serverAction instanceof ChangeTourStatusAction) {
            ChangeTourStatusAction _serverAction = (ChangeTourStatusAction) serverAction;
            return _serverAction.isStart();
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(tourId);
        // Encodes the boolean as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(start ? 1 : 0);
    }

    public long getTourId() {
        return tourId;
    }

    public boolean isStart() {
        return start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected ChangeTourStatusAction(Parcel in) {
        super(in);
        this.tourId = in.readLong();
        // Any value other than 1 reads as false, matching the 1/0 encoding above.
        this.start = in.readInt() == 1;
    }

    public static final Parcelable.Creator<ChangeTourStatusAction> CREATOR = new Parcelable.Creator<ChangeTourStatusAction>() {
        @Override
        public ChangeTourStatusAction createFromParcel(Parcel parcel) {
            return new ChangeTourStatusAction(parcel);
        }

        @Override
        public ChangeTourStatusAction[] newArray(int i) {
            return new ChangeTourStatusAction[i];
        }
    };
}
