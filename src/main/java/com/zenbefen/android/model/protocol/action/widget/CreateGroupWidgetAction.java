/*
 * Builds the request that adds a widget to a group template. The widget is serialized to JSON with
 * GsonHelper and wrapped with the template id by HardwareMessage.create, and the widget's type is
 * kept alongside the base class's fields. The type is parcelled last, after the base fields, using
 * -1 for null.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.Widget;

import serialization.GsonHelper;

/**
 * Action to create widget on device template
 */
public class CreateGroupWidgetAction extends AbstractGroupWidgetAction {

    private final WidgetType widgetType;

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public CreateGroupWidgetAction(int templateId, Widget widget) {
        super((short) 161, templateId, widget);
        this.widgetType = widget.getType();
        String body = HardwareMessage.create(templateId, GsonHelper.getInstance().toJson(widget));
        setBody(body);
    }

    private CreateGroupWidgetAction(Parcel in) {
        super(in);
        int widgetTypeTmp = in.readInt();
        // -1 maps back to null, and any other value indexes WidgetType.values(), so a type written
        // as ordinal 2 reads back as the third constant.
        this.widgetType = widgetTypeTmp == -1 ? null : WidgetType.values()[widgetTypeTmp];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetType == null ? -1 : this.widgetType.ordinal());
    }

    public static final Parcelable.Creator<CreateGroupWidgetAction> CREATOR = new Parcelable.Creator<CreateGroupWidgetAction>() {
        @Override
        public CreateGroupWidgetAction createFromParcel(Parcel source) {
            return new CreateGroupWidgetAction(source);
        }

        @Override
        public CreateGroupWidgetAction[] newArray(int size) {
            return new CreateGroupWidgetAction[size];
        }
    };

}
