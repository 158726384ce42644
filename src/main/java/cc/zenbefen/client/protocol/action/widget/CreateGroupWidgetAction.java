/*
 * Concrete CREATE_GROUP_WIDGET action that keeps the widget's type alongside the widget data held
 * by AbstractGroupWidgetAction. Its body is produced by HardwareMessage.create from the template
 * id and the widget serialized with the app Gson. widgetType is parceled after the base state,
 * with -1 for null.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

public class CreateGroupWidgetAction extends AbstractGroupWidgetAction {

    private final WidgetType widgetType;

    public WidgetType getWidgetType() {
        return this.widgetType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, so the Parcel constructor reads it only after super(in) has consumed the
        // base fields.
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
    }

    public CreateGroupWidgetAction(long templateId, Widget widget) {
        super(Action.CREATE_GROUP_WIDGET, templateId, widget);
        widgetType = widget.getType();
        final Gson gson = GsonFactory.createAppGson();
        // The widget argument itself is serialized here, not the value the superclass stored
        // through createFullCopyWithValue.
        setBody(HardwareMessage.create(Long.valueOf(templateId), gson.toJson(widget)));
    }

    private CreateGroupWidgetAction(Parcel in) {
        super(in);
        int tempWidgetType = in.readInt();
        this.widgetType = tempWidgetType == -1 ? null : WidgetType.values()[tempWidgetType];
    }

    public static final Parcelable.Creator<CreateGroupWidgetAction> CREATOR = new Parcelable.Creator<CreateGroupWidgetAction>() {
        @Override
        public CreateGroupWidgetAction createFromParcel(Parcel in) {
            return new CreateGroupWidgetAction(in);
        }

        @Override
        public CreateGroupWidgetAction[] newArray(int size) {
            return new CreateGroupWidgetAction[size];
        }
    };
}
