/*
 * Requests a reprovisioning token under code 86 by sending the given Device, serialised to JSON by
 * the shared GsonHelper. Unlike GetProvisionTokenAction, it sends the caller's device as it stands
 * rather than a new one with only a board type set.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerAction;

import m9.GsonHelper;

public class GetReprovisionTokenAction extends ServerAction {

    public static final Parcelable.Creator<GetReprovisionTokenAction> CREATOR = new Parcelable.Creator<GetReprovisionTokenAction>() {
        @Override
        public GetReprovisionTokenAction createFromParcel(Parcel source) {
            return new GetReprovisionTokenAction(source);
        }

        @Override
        public GetReprovisionTokenAction[] newArray(int size) {
            return new GetReprovisionTokenAction[size];
        }
    };

    public GetReprovisionTokenAction(Device device) {
        super((short) 86);
        setBody(GsonHelper.getInstance().toJson(device));
    }

    private GetReprovisionTokenAction(Parcel in) {
        super(in);
    }

}
