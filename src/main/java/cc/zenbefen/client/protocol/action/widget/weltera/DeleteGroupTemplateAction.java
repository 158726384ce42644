/*
 * Action that asks the server to delete a group template by id. It passes null as the template, so
 * getTemplate yields null for it.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;
import cc.zenbefen.client.protocol.Action;

public class DeleteGroupTemplateAction extends GroupTemplateAction {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeleteGroupTemplateAction> CREATOR =
            new Parcelable.Creator<DeleteGroupTemplateAction>() {
                @Override
                public DeleteGroupTemplateAction createFromParcel(Parcel parcel) {
                    return new DeleteGroupTemplateAction(parcel);
                }

                @Override
                public DeleteGroupTemplateAction[] newArray(int size) {
                    return new DeleteGroupTemplateAction[size];
                }
            };

    public DeleteGroupTemplateAction(long templateId) {
        super(Action.DELETE_GROUP_TEMPLATE, templateId, null);
        // The body is the id in decimal with no JSON wrapping, for example 1500 gives "1500".
        setBody(String.valueOf(templateId));
    }

    /**
     * Restores through the base readers; the template field comes back null.
     */
    private DeleteGroupTemplateAction(Parcel parcel) {
        super(parcel);
    }
}
