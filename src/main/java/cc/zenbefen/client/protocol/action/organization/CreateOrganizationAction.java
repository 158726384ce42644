/*
 * Builds the request that creates an organization by serializing the entire Organization into the
 * body with GsonFactory's base Gson. The resulting JSON therefore follows that Gson's
 * configuration and the Organization fields. Parceling adds nothing beyond what ServerAction
 * stores.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

public class CreateOrganizationAction extends ServerAction {

    public CreateOrganizationAction(Organization org) {
        super(Action.CREATE_ORG);
        Gson gson = GsonFactory.createBaseGson();
        setBody(gson.toJson(org));
    }

    private CreateOrganizationAction(Parcel in) {
        super(in);
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild the action from a Parcel.
     */
    public static final Creator<CreateOrganizationAction> CREATOR = new Creator<>() {
        @Override
        public CreateOrganizationAction createFromParcel(Parcel in) {
            return new CreateOrganizationAction(in);
        }

        @Override
        public CreateOrganizationAction[] newArray(int size) {
            return new CreateOrganizationAction[size];
        }
    };

}
