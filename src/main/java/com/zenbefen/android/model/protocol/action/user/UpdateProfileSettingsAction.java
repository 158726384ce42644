/*
 * Builds a request with id 10 whose body is the given settings object serialized by GsonHelper's
 * shared Gson instance, so the body's fields follow that instance's configuration. No fields are
 * kept, and parceling relies on ServerAction alone.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.protocol.ServerAction;

import json.GsonHelper;

public class UpdateProfileSettingsAction extends ServerAction {

    public static final Creator<UpdateProfileSettingsAction> CREATOR = new Creator<UpdateProfileSettingsAction>() {
        public UpdateProfileSettingsAction createFromParcel(Parcel in) {
            return new UpdateProfileSettingsAction(in);
        }

        public UpdateProfileSettingsAction[] newArray(int size) {
            return new UpdateProfileSettingsAction[size];
        }
    };

    public UpdateProfileSettingsAction(ProfileSettings settings) {
        super((short) 10);
        // Serialization happens once here, so later changes to the settings object do not reach
        // the body.
        setBody(GsonHelper.getGson().toJson(settings));
    }

    private UpdateProfileSettingsAction(Parcel in) {
        super(in);
    }
}
