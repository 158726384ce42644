/*
 * Builds the request that creates an organization location by serializing the whole OrgLocation
 * with the shared base Gson from GsonFactory. The body's field names and format therefore follow
 * that Gson's configuration and the OrgLocation fields, not anything set here. The class holds no
 * state of its own, so parceling is left to ServerAction.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrgLocation;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

public class CreateOrgLocationAction extends ServerAction {

    public CreateOrgLocationAction(OrgLocation orgLocation) {
        super(Action.CREATE_ORG_LOCATION);
        Gson gson = GsonFactory.createBaseGson();
        setBody(gson.toJson(orgLocation));
    }

    private CreateOrgLocationAction(Parcel in) {
        super(in);
    }

    public static final Creator<CreateOrgLocationAction> CREATOR = new Creator<>() {
        @Override
        public CreateOrgLocationAction createFromParcel(Parcel in) {
            return new CreateOrgLocationAction(in);
        }

        @Override
        public CreateOrgLocationAction[] newArray(int size) {
            return new CreateOrgLocationAction[size];
        }
    };

}
