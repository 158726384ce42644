/*
 * Builds a GET_DEVICES_FOR_AUTOMATION request whose JSON body carries two flags, isForCondition
 * and isForAction. Two factory methods cover the common cases: one flag set to true and the other
 * to false. The flags are not kept as fields, so after parceling they exist only in what the
 * superclass restores.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

/** @noinspection ALL */
public class GetDevicesForAutomationAction extends ServerAction {

    public static final Parcelable.Creator<GetDevicesForAutomationAction> CREATOR = new Parcelable.Creator<GetDevicesForAutomationAction>() {
        public GetDevicesForAutomationAction createFromParcel(Parcel in) {
            return new GetDevicesForAutomationAction(in);
        }

        public GetDevicesForAutomationAction[] newArray(int size) {
            return new GetDevicesForAutomationAction[size];
        }
    };

    /**
     * Produces the body {"isForCondition":false,"isForAction":true}.
     */
    public static GetDevicesForAutomationAction createGetActionDevicesAction() {
        return new GetDevicesForAutomationAction(false, true);
    }

    /**
     * The mirror of the action-devices factory: isForCondition is true and isForAction is false.
     */
    public static GetDevicesForAutomationAction createGetConditionDevicesAction() {
        return new GetDevicesForAutomationAction(true, false);
    }

    /**
     * Both flags are accepted freely, so a caller may send both true or both false; the
     * constructor does no validation and only serializes them through JsonObjectBuilder.
     */
    public GetDevicesForAutomationAction(boolean isForCondition, boolean isForAction) {
        super(Action.GET_DEVICES_FOR_AUTOMATION);
        this.setBody(
                new JsonObjectBuilder()
                        .addBoolean("isForCondition", isForCondition)
                        .addBoolean("isForAction", isForAction)
                        .build()
                        .toString()
        );
    }

    private GetDevicesForAutomationAction(Parcel in) {
        super(in);
    }

}
