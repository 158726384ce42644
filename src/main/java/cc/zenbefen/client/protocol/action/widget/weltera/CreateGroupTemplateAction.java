/*
 * Action that asks the server to create a group template. It hands the template's id and the
 * template itself to GroupTemplateAction, which keeps a clone, and sends the template as JSON
 * built by the app Gson.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class CreateGroupTemplateAction extends GroupTemplateAction {

    /**
     * Android looks this static field up by name to rebuild instances from a parcel, so it must
     * stay public even though no code here reads it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CreateGroupTemplateAction> CREATOR =
            new Parcelable.Creator<CreateGroupTemplateAction>() {
                @Override
                public CreateGroupTemplateAction createFromParcel(Parcel parcel) {
                    return new CreateGroupTemplateAction(parcel);
                }

                @Override
                public CreateGroupTemplateAction[] newArray(int size) {
                    return new CreateGroupTemplateAction[size];
                }
            };

    public CreateGroupTemplateAction(GroupTemplate tileTemplate) {
        super(Action.CREATE_GROUP_TEMPLATE, tileTemplate.getId(), tileTemplate);
        // The body comes from the argument, not from the stored clone.
        setBody(GsonFactory.createAppGson().toJson(tileTemplate));
    }

    private CreateGroupTemplateAction(Parcel parcel) {
        super(parcel);
    }
}
