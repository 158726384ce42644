/*
 * Builds the request that edits a group widget. The app Gson serializes the whole widget into the
 * body, and the template id and widget go to the superclass. Nothing extra is parceled here, so
 * unparceling is left to the superclass and the body is not rebuilt.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditGroupWidgetAction extends AbstractGroupWidgetAction {

    public EditGroupWidgetAction(long templateId, Widget widget) {
        super(Action.EDIT_GROUP_WIDGET, templateId, widget);
        setBody(GsonFactory.createAppGson().toJson(widget));
    }

    public static final Parcelable.Creator<EditGroupWidgetAction> CREATOR = new Parcelable.Creator<EditGroupWidgetAction>() {
        @Override
        public EditGroupWidgetAction createFromParcel(Parcel source) {
            return new EditGroupWidgetAction(source);
        }

        @Override
        public EditGroupWidgetAction[] newArray(int size) {
            return new EditGroupWidgetAction[size];
        }
    };

    private EditGroupWidgetAction(Parcel in) {
        super(in);
    }
}
