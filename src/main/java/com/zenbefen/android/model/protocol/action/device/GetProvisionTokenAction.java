/*
 * Requests a provisioning token under code 74 by sending a new Device whose only set field is its
 * board type, serialised through the shared GsonHelper instance.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.protocol.ServerAction;

import m9.GsonHelper;

public class GetProvisionTokenAction extends ServerAction {

    public static final Parcelable.Creator<GetProvisionTokenAction> CREATOR = new Parcelable.Creator<GetProvisionTokenAction>() {
        @Override
        public GetProvisionTokenAction createFromParcel(Parcel source) {
            return new GetProvisionTokenAction(source);
        }

        @Override
        public GetProvisionTokenAction[] newArray(int size) {
            return new GetProvisionTokenAction[size];
        }
    };

    /**
     * Default constructor. Will generate stub device with "Generic Board" as board
     */
    public GetProvisionTokenAction() {
        this("Generic Board");
    }

    public GetProvisionTokenAction(String boardType) {
        super((short) 74);
        // A new Device is built here, so every field apart from the board type holds Device's own
        // defaults when it is serialised.
        Device device = new Device();
        device.setBoardType(boardType);
        setBody(GsonHelper.getInstance().toJson(device));
    }

    private GetProvisionTokenAction(Parcel in) {
        super(in);
    }

}
