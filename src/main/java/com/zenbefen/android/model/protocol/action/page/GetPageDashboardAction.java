/*
 * Builds the request, with action code 59, that fetches a page's dashboard for one device, sending
 * device id, template id, page id and page type name. The device id is also kept as a field, so it
 * survives parceling and can be read from a plain ServerAction through the static getDeviceId.
 */
package com.zenbefen.android.model.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;

import json.JsonObjectBuilder;

public class GetPageDashboardAction extends AbstractPageAction {

    private final int deviceId;

    /**
     * Returns -1 when the action is not a dashboard request, matching the defaults of
     * AbstractPageAction's helpers.
     */
    public static int getDeviceId(ServerAction action) {
        if (action instanceof GetPageDashboardAction) {
            return ((GetPageDashboardAction) action).getDeviceId();
        }
        return -1;
    }

    public GetPageDashboardAction(int deviceId, int templateId, int pageId, PageType pageType) {
        super((short) 59, templateId, pageId, pageType);
        this.deviceId = deviceId;
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putInt("deviceId", deviceId);
        builder.putInt("templateId", templateId);
        builder.putInt("pageId", pageId);
        builder.putString("pageType", pageType.name());
        setBody(builder.build().toString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Appended after the base page fields; the parcel constructor reads it in the same
        // position, after super(parcel).
        parcel.writeInt(this.deviceId);
    }

    public int getDeviceId() {
        return deviceId;
    }

    protected GetPageDashboardAction(Parcel parcel) {
        super(parcel);
        this.deviceId = parcel.readInt();
    }

    public static final Parcelable.Creator<GetPageDashboardAction> CREATOR = new Parcelable.Creator<GetPageDashboardAction>() {
        @Override
        public GetPageDashboardAction createFromParcel(Parcel parcel) {
            return new GetPageDashboardAction(parcel);
        }

        @Override
        public GetPageDashboardAction[] newArray(int size) {
            return new GetPageDashboardAction[size];
        }
    };

}
