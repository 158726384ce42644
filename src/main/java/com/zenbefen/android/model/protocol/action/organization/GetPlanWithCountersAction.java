/*
 * Builds the request, code 14, that fetches an organization's plan with counters. The body is a
 * JSON object with a single orgId key, so org 42 gives {"orgId":42}.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import jsonutil.JsonObjectBuilder;

public class GetPlanWithCountersAction extends ServerAction {

    public static final Parcelable.Creator<GetPlanWithCountersAction> CREATOR
            = new Parcelable.Creator<GetPlanWithCountersAction>() {
        @Override
        public GetPlanWithCountersAction createFromParcel(Parcel in) {
            return new GetPlanWithCountersAction(in);
        }

        @Override
        public GetPlanWithCountersAction[] newArray(int size) {
            return new GetPlanWithCountersAction[size];
        }
    };

    public GetPlanWithCountersAction(int orgId) {
        super((short) 14);
        setBody(new JsonObjectBuilder()
                .put("orgId", orgId)
                .build()
                .toString());
    }

    /**
     * CREATOR calls this to rebuild an instance; the class adds no fields, so nothing past the
     * base state is read.
     */
    protected GetPlanWithCountersAction(Parcel in) {
        super(in);
    }

}
