/*
 * Builds a GET_FILLED_FORM request with the body {"orderId":…, "deviceId":…}. Both ids are stored
 * and parceled by AbstractFormValuesAction, so this class only sets the action code and the JSON
 * body.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;

public class GetFilledFormAction extends AbstractFormValuesAction {

    public GetFilledFormAction(long orderId, long deviceId) {
        super(Action.GET_FILLED_FORM, orderId, deviceId);

        // For example, order 12 and device 3 give {"orderId":12,"deviceId":3}.
        JsonObject json = new JsonObjectBuilder()
                .addNumber("orderId", orderId)
                .addNumber("deviceId", deviceId)
                .build();

        setBody(json.toString());
    }

    protected GetFilledFormAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GetFilledFormAction> CREATOR = new Parcelable.Creator<GetFilledFormAction>() {
        @Override
        public GetFilledFormAction createFromParcel(Parcel parcel) {
            return new GetFilledFormAction(parcel);
        }

        @Override
        public GetFilledFormAction[] newArray(int i) {
            return new GetFilledFormAction[i];
        }
    };

}
