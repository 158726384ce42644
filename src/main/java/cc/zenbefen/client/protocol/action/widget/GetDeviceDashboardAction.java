/*
 * Builds the request for one device's dashboard from a tile. The device id goes to the superclass,
 * and the body is a HardwareMessage made from 1, the tile's device id and the tile's template id.
 * Nothing beyond the superclass state is parceled. The tile must be non-null, since its getters
 * are called first.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.widget.weltera.Tile;

public class GetDeviceDashboardAction extends DeviceServerAction {

    public GetDeviceDashboardAction(Tile tile) {
        super(Action.GET_DEVICE_DASHBOARD, tile.getDeviceId());
        setBody(HardwareMessage.create(1, tile.getDeviceId(), tile.getTemplateId()));
    }

    public static final Parcelable.Creator<GetDeviceDashboardAction> CREATOR = new Parcelable.Creator<GetDeviceDashboardAction>() {
        @Override
        public GetDeviceDashboardAction createFromParcel(Parcel source) {
            return new GetDeviceDashboardAction(source);
        }

        @Override
        public GetDeviceDashboardAction[] newArray(int size) {
            return new GetDeviceDashboardAction[size];
        }
    };

    private GetDeviceDashboardAction(Parcel in) {
        super(in);
    }
}
