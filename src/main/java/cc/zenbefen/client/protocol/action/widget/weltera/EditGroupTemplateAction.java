/*
 * Action that sends an edited group template to the server. GroupTemplateAction keeps a clone of
 * the template under its id, and the body is the template as JSON from the ExcludeExpose app Gson.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditGroupTemplateAction extends GroupTemplateAction {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EditGroupTemplateAction> CREATOR =
            new Parcelable.Creator<EditGroupTemplateAction>() {
                @Override
                public EditGroupTemplateAction createFromParcel(Parcel parcel) {
                    return new EditGroupTemplateAction(parcel);
                }

                @Override
                public EditGroupTemplateAction[] newArray(int size) {
                    return new EditGroupTemplateAction[size];
                }
            };

    public EditGroupTemplateAction(GroupTemplate tileTemplate) {
        super(Action.EDIT_GROUP_TEMPLATE, tileTemplate.getId(), tileTemplate);
        // The body uses createAppGsonExcludeExpose, whereas the create action uses createAppGson,
        // so the two can emit different fields for the same template.
        setBody(GsonFactory.createAppGsonExcludeExpose().toJson(tileTemplate));
    }

    private EditGroupTemplateAction(Parcel parcel) {
        super(parcel);
    }
}
