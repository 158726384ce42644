/*
 * Builds the request that deletes a group widget. The body is just the widget id as a decimal
 * string, so widgetId 15 sends "15", and the template id goes only to the superclass. This class
 * keeps no state of its own, so the Parcel constructor leaves everything to the superclass.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;
import cc.zenbefen.client.protocol.Action;

public class DeleteGroupWidgetAction extends AbstractGroupWidgetAction {

    public DeleteGroupWidgetAction(long templateId, int widgetId) {
        super(Action.DELETE_GROUP_WIDGET, templateId, widgetId);
        setBody(String.valueOf(widgetId));
    }

    public static final Parcelable.Creator<DeleteGroupWidgetAction> CREATOR = new Parcelable.Creator<DeleteGroupWidgetAction>() {
        @Override
        public DeleteGroupWidgetAction createFromParcel(Parcel source) {
            return new DeleteGroupWidgetAction(source);
        }

        @Override
        public DeleteGroupWidgetAction[] newArray(int size) {
            return new DeleteGroupWidgetAction[size];
        }
    };

    private DeleteGroupWidgetAction(Parcel in) {
        super(in);
    }
}
