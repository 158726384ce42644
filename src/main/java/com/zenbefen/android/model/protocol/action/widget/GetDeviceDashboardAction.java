/*
 * Builds the request for the dashboard of the device behind a tile, addressing the action to the
 * tile's device id through DeviceServerAction. The body is produced by HardwareMessage.create from
 * the constant 1, the device id and the tile's template id, and parcelling adds no fields of its
 * own.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.widget.weltera.Tile;

/**
 * Action to get device dashboard
 *
 */
public class GetDeviceDashboardAction extends DeviceServerAction {

    public GetDeviceDashboardAction(Tile tile) {
        super((short) 190, tile.getDeviceId());

        String body = HardwareMessage.create(1, tile.getDeviceId(), tile.getTemplateId());
        setBody(body);
    }

    private GetDeviceDashboardAction(Parcel in) {
        super(in);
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

}
