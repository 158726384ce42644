/*
 * Builds a GET_PAGE_DASHBOARD request for one device's view of a page. The device id is added on
 * top of the base page fields, and the blueprint flag is always false. The body sends deviceId,
 * templateId, pageId and the pageType name, with no isBlueprint key. For parceling, the device id
 * is written after the base data and read back after super(in).
 */
package cc.zenbefen.client.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.PageType;

import app.json.JsonObjectBuilder;

public class GetPageDashboardAction extends AbstractPageAction {

    /**
     * Appended to the parcel after the four base fields.
     */
    private final int deviceId;

    /**
     * Returns -1 for any action that is not a GetPageDashboardAction.
     */
    public static int getDeviceId(ServerAction serverAction) {
        if (serverAction instanceof GetPageDashboardAction) {
            GetPageDashboardAction getPageDashboardAction = (GetPageDashboardAction) serverAction;
            return getPageDashboardAction.getDeviceId();
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay last, because the Parcel constructor reads it only after the base fields.
        dest.writeInt(deviceId);
    }

    public GetPageDashboardAction(int deviceId, long templateId, int pageId, PageType pageType) {
        // The blueprint flag is fixed to false, so isBlueprint() is false for every dashboard
        // request.
        super(Action.GET_PAGE_DASHBOARD, templateId, pageId, pageType, false);
        this.deviceId = deviceId;

        // Unlike the create, edit and delete requests, pageId is sent as a top-level number, not
        // inside a page object.
        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .addNumber("templateId", templateId)
                .addNumber("pageId", pageId)
                .addString("pageType", pageType.name());

        setBody(builder.build().toString());
    }

    public int getDeviceId() {
        return deviceId;
    }

    private GetPageDashboardAction(Parcel in) {
        super(in);
        // Read after super(in) so the stream position matches the write order.
        this.deviceId = in.readInt();
    }

    public static final Parcelable.Creator<GetPageDashboardAction> CREATOR = new Parcelable.Creator<GetPageDashboardAction>() {
        @Override
        public GetPageDashboardAction createFromParcel(Parcel parcel) {
            return new GetPageDashboardAction(parcel);
        }

        @Override
        public GetPageDashboardAction[] newArray(int i) {
            return new GetPageDashboardAction[i];
        }
    };
}
