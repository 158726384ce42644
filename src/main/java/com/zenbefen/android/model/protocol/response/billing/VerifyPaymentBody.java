/*
 * Immutable pair of a Plan and an orgId; each public final field is tagged with @FieldName, giving
 * its name for serialization.
 */
package com.zenbefen.android.model.protocol.response.billing;

import com.zenbefen.android.model.billing.Plan;

import serialization.FieldName;

public final class VerifyPaymentBody {

    @FieldName("plan")
    public final Plan plan;

    @FieldName("orgId")
    public final int orgId;

    public VerifyPaymentBody(Plan plan, int orgId) {
        this.plan = plan;
        this.orgId = orgId;
    }

}
