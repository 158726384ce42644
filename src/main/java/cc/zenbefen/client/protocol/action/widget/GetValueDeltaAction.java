/*
 * Builds a GET_DELTA_DATA request for one data stream of a device and keeps the dashboard type,
 * page type, page id and stream id alongside it so that a response handler can recover them. The
 * constructor writes the JSON body once. The static helpers read those fields from any
 * ServerAction and return fixed fallbacks when the action is of another type. The extra fields
 * travel through a Parcel in a fixed order that writeToParcel and the Parcel constructor share.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PageType;
import app.json.JsonObjectBuilder;

public class GetValueDeltaAction extends DeviceServerAction {

    private final int dataStreamId;
    private final DashBoardType dashBoardType;
    private final PageType pageType;
    private final int pageId;

    /**
     * The body is a JSON object with deviceId, dataStreamId and period keys, where period is
     * graphPeriod.name(). graphPeriod is not stored in a field, so only the body carries it, and
     * it must be non-null because name() is called on it.
     */
    public GetValueDeltaAction(DashBoardType dashBoardType, int deviceId, int dataStreamId, GraphPeriod graphPeriod,
                               PageType pageType, int pageId) {
        super(Action.GET_DELTA_DATA, deviceId);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
        this.dataStreamId = dataStreamId;
        this.setBody(new JsonObjectBuilder().addNumber("deviceId", deviceId)
                .addNumber("dataStreamId", dataStreamId)
                .addString("period", graphPeriod.name())
                .build().toString()
        );
    }

    /**
     * Null or any action that is not a GetValueDeltaAction yields TILE, because instanceof is
     * false for null, so a TILE result can mean either a stored TILE or that fallback.
     */
    public static DashBoardType getDashBoardType(ServerAction serverAction) {
        if (serverAction instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) serverAction).dashBoardType;
        }
        return DashBoardType.TILE;
    }

    /**
     * Returns -1 for null or any other action type, so a result of -1 may also be a stored -1.
     */
    public static int getDataStreamId(ServerAction serverAction) {
        if (serverAction instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) serverAction).dataStreamId;
        }
        return -1;
    }

    /**
     * Uses the same fallback rule as getDataStreamId: -1 for null or any other action type.
     */
    public static int getPageId(ServerAction serverAction) {
        if (serverAction instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) serverAction).pageId;
        }
        return -1;
    }

    /**
     * Falls back to WIDGET for null or any other action type.
     */
    public static PageType getPageType(ServerAction serverAction) {
        if (serverAction instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) serverAction).pageType;
        }
        return PageType.WIDGET;
    }

    /**
     * Writes dashBoardType, pageType, dataStreamId and then pageId after the superclass data. The
     * Parcel constructor reads them in exactly this order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(dashBoardType);
        dest.writeSerializable(pageType);
        dest.writeInt(dataStreamId);
        dest.writeInt(pageId);
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, after the superclass has consumed
     * its own part of the Parcel.
     */
    public GetValueDeltaAction(Parcel in) {
        super(in);
        dashBoardType = (DashBoardType) in.readSerializable();
        pageType = (PageType) in.readSerializable();
        dataStreamId = in.readInt();
        pageId = in.readInt();
    }

    /**
     * Lets Android rebuild the action from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetValueDeltaAction> CREATOR = new Parcelable.Creator<GetValueDeltaAction>() {
        @Override
        public GetValueDeltaAction createFromParcel(Parcel source) {
            return new GetValueDeltaAction(source);
        }

        @Override
        public GetValueDeltaAction[] newArray(int size) {
            return new GetValueDeltaAction[size];
        }
    };
}
