/*
 * Base for group template actions that target one widget, holding either just its id or widget
 * data as well. Both values are written after the AbstractGroupTemplateAction state when parceled.
 * The static helpers let code holding any ServerAction read them, falling back to null or -1 when
 * the action is of another type.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.widget.weltera.AbstractGroupTemplateAction;
import cc.zenbefen.model.core.widget.Widget;

public abstract class AbstractGroupWidgetAction extends AbstractGroupTemplateAction {

    private final int widgetId;
    private final Widget widget;

    public static Widget getWidget(ServerAction action) {
        if (action instanceof AbstractGroupWidgetAction) {
            return ((AbstractGroupWidgetAction) action).getWidget();
        }
        return null;
    }

    public static int getWidgetId(ServerAction action) {
        if (action instanceof AbstractGroupWidgetAction) {
            return ((AbstractGroupWidgetAction) action).getWidgetId();
        }
        return -1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeParcelable(this.widget, flags);
    }

    public Widget getWidget() {
        return this.widget;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    /**
     * With only an id, widget stays null, so getWidget returns null for actions built this way.
     */
    public AbstractGroupWidgetAction(short action, long templateId, int widgetId) {
        super(action, templateId);
        this.widgetId = widgetId;
        this.widget = null;
    }

    /**
     * widgetId is taken from the widget, and the stored value is what createFullCopyWithValue
     * returns rather than the passed instance; a null widget throws NullPointerException.
     */
    public AbstractGroupWidgetAction(short action, long templateId, Widget widget) {
        super(action, templateId);
        this.widgetId = widget.getId();
        this.widget = widget.createFullCopyWithValue();
    }

    protected AbstractGroupWidgetAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.widget = in.readParcelable(Widget.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
