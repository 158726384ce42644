/*
 * Builds the request for an organization's plan and its counters, sending the organization id as
 * the single orgId number field made with JsonObjectBuilder. The id is not kept as a field here.
 * The Parcel constructor is protected rather than private, so subclasses can reuse it.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import app.json.JsonObjectBuilder;

public class GetPlanWithCountersAction extends ServerAction {

    public GetPlanWithCountersAction(int orgId) {
        super(Action.GET_PLAN_WITH_COUNTERS);

        setBody(new JsonObjectBuilder().addNumber("orgId", orgId).build().toString());
    }

    protected GetPlanWithCountersAction(Parcel in) {
        super(in);
    }

    public static final Creator<GetPlanWithCountersAction> CREATOR = new Creator<>() {
        @Override
        public GetPlanWithCountersAction createFromParcel(Parcel in) {
            return new GetPlanWithCountersAction(in);
        }

        @Override
        public GetPlanWithCountersAction[] newArray(int size) {
            return new GetPlanWithCountersAction[size];
        }
    };

}
