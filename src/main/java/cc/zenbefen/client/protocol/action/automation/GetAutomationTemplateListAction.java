/*
 * Builds a GET_AUTOMATION_TEMPLATES server action that carries only its action type. Neither
 * constructor calls setBody, and the class adds no fields, so all parcelled state is whatever
 * ServerAction itself writes.
 */
package cc.zenbefen.client.protocol.action.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetAutomationTemplateListAction extends ServerAction {

    public static final Parcelable.Creator<GetAutomationTemplateListAction>
            CREATOR = new Parcelable.Creator<GetAutomationTemplateListAction>() {
        @Override
        public GetAutomationTemplateListAction createFromParcel(Parcel in) {
            return new GetAutomationTemplateListAction(in);
        }

        @Override
        public GetAutomationTemplateListAction[] newArray(int size) {
            return new GetAutomationTemplateListAction[size];
        }
    };

    public GetAutomationTemplateListAction() {
        super(Action.GET_AUTOMATION_TEMPLATES);
    }

    private GetAutomationTemplateListAction(Parcel in) {
        super(in);
    }
}
