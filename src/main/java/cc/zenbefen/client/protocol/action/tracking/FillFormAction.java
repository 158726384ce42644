/*
 * Builds a FILL_FORM request. The order id, device id and form value items are wrapped in a
 * FillFormDTO and serialized with the app's standard Gson. The items appear only in the body and
 * are not kept as fields. The parcel form therefore restores just the order and device ids.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.dto.FillFormDTO;
import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

public class FillFormAction extends AbstractFormValuesAction {

    public FillFormAction(long orderId, long deviceId, BaseFormValueItem[] items) {
        super(Action.FILL_FORM, orderId, deviceId);

        FillFormDTO fillFormDTO = new FillFormDTO(orderId, deviceId, items);

        // Uses createAppGson, not the exclude-expose variant used by the page requests.
        Gson gson = GsonFactory.createAppGson();
        setBody(gson.toJson(fillFormDTO));
    }

    protected FillFormAction(Parcel in) {
        // Only the two ids come back from the parcel; the items exist only in the body.
        super(in);
    }

    public static final Parcelable.Creator<FillFormAction> CREATOR = new Parcelable.Creator<FillFormAction>() {
        @Override
        public FillFormAction createFromParcel(Parcel parcel) {
            return new FillFormAction(parcel);
        }

        @Override
        public FillFormAction[] newArray(int i) {
            return new FillFormAction[i];
        }
    };

}
