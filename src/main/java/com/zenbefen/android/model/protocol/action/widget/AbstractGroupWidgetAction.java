/*
 * Holds the widget id and an optional widget snapshot for actions that change a widget on a group
 * template, on top of the template id kept by AbstractGroupTemplateAction. Subclasses pick one of
 * two constructors: the id-only one leaves the widget null, and the widget one stores a copy. The
 * parcel constructor reads fields in the same order writeToParcel writes them, after the
 * superclass's fields, so subclasses must append their own fields after calling super.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.widget.weltera.AbstractGroupTemplateAction;
import com.zenbefen.android.model.widget.Widget;

/**
 * Base class for device template actions
 *
 */
public abstract class AbstractGroupWidgetAction extends AbstractGroupTemplateAction {

    private final int widgetId;
    private final Widget widget;

    public AbstractGroupWidgetAction(short actionCode, int templateId, int widgetId) {
        super(actionCode, templateId);
        this.widgetId = widgetId;
        this.widget = null;
    }

    public AbstractGroupWidgetAction(short actionCode, int templateId, Widget widget) {
        super(actionCode, templateId);
        this.widgetId = widget.getId();
        // Stores the result of createFullCopyWithValue instead of the passed widget itself.
        this.widget = widget.createFullCopyWithValue();
    }

    public int getWidgetId() {
        return widgetId;
    }

    public Widget getWidget() {
        return widget;
    }

    protected AbstractGroupWidgetAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        // A null widget written by writeParcelable comes back as null here, so id-only actions
        // still have a null widget after a round trip.
        this.widget = in.readParcelable(Widget.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        dest.writeParcelable(this.widget, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for any action that is not a group widget action, and also for one built from
     * an id alone.
     */
    public static Widget getWidget(ServerAction serverAction) {
        if (serverAction instanceof AbstractGroupWidgetAction) {
            return ((AbstractGroupWidgetAction) serverAction).getWidget();
        }
        return null;
    }

    /**
     * Reads the stored widgetId, so actions built from an id alone yield that id.
     */
    public static int getWidgetId(ServerAction serverAction) {
        if (serverAction instanceof AbstractGroupWidgetAction) {
            return ((AbstractGroupWidgetAction) serverAction).getWidgetId();
        }
        return -1;
    }
}
