/*
 * Fetches the list of automations with command code 46. The only content is a JSON body holding
 * the 24-hour flag, which is not kept as a field, so parceling carries only ServerAction state.
 */
package com.zenbefen.android.model.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class GetAutomationListAction extends ServerAction {

    public static final Parcelable.Creator<GetAutomationListAction> CREATOR =
            new Parcelable.Creator<GetAutomationListAction>() {
                @Override
                public GetAutomationListAction createFromParcel(Parcel in) {
                    return new GetAutomationListAction(in);
                }

                @Override
                public GetAutomationListAction[] newArray(int size) {
                    return new GetAutomationListAction[size];
                }
            };

    public GetAutomationListAction(boolean is24Hours) {
        super((short) 46);

        final JsonObject body = new JsonObject();
        // With the 24-hour flag set, the body is {"is24Hours":true}.
        body.addProperty("is24Hours", is24Hours);

        setBody(body.toString());
    }

    private GetAutomationListAction(Parcel in) {
        // The flag lives only inside the restored body, since no field of its own was written.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
