/*
 * Builds the command 73 server request that asks for a data stream's value change over a graph
 * period on one device. It also keeps the dashboard type, page type, data stream id and page id so
 * the reply can be routed. The constructor writes deviceId, dataStreamId and the period's enum
 * name into a JSON body, and the period is not kept as a field. The static getters read the
 * routing fields from any ServerAction and fall back to defaults for other action types. The
 * Parcel pair writes and reads the four fields after the superclass state, in the same order.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;

import json.JsonObjectBuilder;

public class GetValueDeltaAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetValueDeltaAction> CREATOR = new Parcelable.Creator<GetValueDeltaAction>() {
        @Override
        public GetValueDeltaAction createFromParcel(Parcel in) {
            return new GetValueDeltaAction(in);
        }

        @Override
        public GetValueDeltaAction[] newArray(int size) {
            return new GetValueDeltaAction[size];
        }
    };

    private final DashBoardType dashBoardType;
    private final PageType pageType;

    private final int dataStreamId;
    private final int pageId;

    public GetValueDeltaAction(DashBoardType dashBoardType, int deviceId, int dataStreamId, GraphPeriod graphPeriod,
                               PageType pageType, int pageId) {
        super((short) 73, deviceId);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;

        this.dataStreamId = dataStreamId;

        // For deviceId 5 and dataStreamId 2, the body is an object with deviceId 5, dataStreamId 2
        // and period set to graphPeriod.name(). A null graphPeriod throws here.
        setBody(new JsonObjectBuilder().addNumber("deviceId", deviceId)
                .addNumber("dataStreamId", dataStreamId)
                .addString("period", graphPeriod.name()).build().toString());
    }

    public static DashBoardType getDashBoardType(ServerAction action) {
        if (action instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) action).dashBoardType;
        }
        // Other action types fall back to the TILE dashboard, and the id getters below return -1,
        // so callers may pass any action.
        return DashBoardType.TILE;
    }

    public static int getDataStreamId(ServerAction action) {
        if (action instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) action).dataStreamId;
        }
        return -1;
    }

    public static int getPageId(ServerAction action) {
        if (action instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) action).pageId;
        }
        return -1;
    }

    public static PageType getPageType(ServerAction action) {
        if (action instanceof GetValueDeltaAction) {
            return ((GetValueDeltaAction) action).pageType;
        }
        return PageType.WIDGET;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.dashBoardType);
        dest.writeSerializable(this.pageType);
        dest.writeInt(this.dataStreamId);
        dest.writeInt(this.pageId);
    }

    /**
     * Must read in exactly the order writeToParcel writes: superclass state, dashboard type, page
     * type, data stream id, then page id.
     */
    public GetValueDeltaAction(Parcel in) {
        super(in);
        this.dashBoardType = (DashBoardType) in.readSerializable();
        this.pageType = (PageType) in.readSerializable();
        this.dataStreamId = in.readInt();
        this.pageId = in.readInt();
    }

}
