/*
 * Holds the plan and organisation id that a verified payment yields, with Gson mapping each public
 * final field to the JSON key named in its annotation.
 */
package cc.zenbefen.client.protocol.response.billing;

import cc.zenbefen.model.core.billing.Plan;

import com.google.gson.annotations.SerializedName;

public final class VerifyPaymentBody {


    @SerializedName("plan")
    public final Plan plan;

    @SerializedName("orgId")
    public final int orgId;

    public VerifyPaymentBody(Plan plan, int orgId) {
        this.plan = plan;
        this.orgId = orgId;
    }
}
