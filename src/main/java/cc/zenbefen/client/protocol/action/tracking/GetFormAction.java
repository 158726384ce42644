/*
 * Builds a GET_FORM request for a single form, with the body {"formId": id}. The form id is kept
 * in a field, appended to the parcel after the ServerAction data and read back in the same
 * position. The static getFormId helper returns it from any ServerAction, or -1 for other types.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class GetFormAction extends ServerAction {

    private final long formId;

    public GetFormAction(long formId) {
        super(Action.GET_FORM);
        this.formId = formId;

        setBody(new JsonObjectBuilder()
                .addNumber("formId", formId)
                .build().toString());
    }

    /**
     * Returns -1 when the action is not a GetFormAction.
     */
    public static long getFormId(ServerAction serverAction) {
        if (serverAction instanceof GetFormAction) {
            GetFormAction _serverAction = (GetFormAction) serverAction;
            return _serverAction.getFormId();
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data; the Parcel constructor reads it at the same point.
        dest.writeLong(formId);
    }

    public long getFormId() {
        return formId;
    }

    protected GetFormAction(Parcel in) {
        super(in);
        // Read only after super(in) so the stream position lines up with writeToParcel.
        this.formId = in.readLong();
    }

    public static final Parcelable.Creator<GetFormAction> CREATOR = new Parcelable.Creator<GetFormAction>() {
        @Override
        public GetFormAction createFromParcel(Parcel parcel) {
            return new GetFormAction(parcel);
        }

        @Override
        public GetFormAction[] newArray(int i) {
            return new GetFormAction[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
