/*
 * Builds the request that updates a widget on a group template. The body is the widget alone as
 * Gson JSON, and the base class holds the template id, the widget id and a copy of the widget.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.Widget;

import serialization.GsonHelper;

/**
 * Action to edit widget on device template
 *
 */
public class EditGroupWidgetAction extends AbstractGroupWidgetAction {


    public EditGroupWidgetAction(int templateId, Widget widget) {
        super((short) 162, templateId, widget);
        // Unlike CreateGroupWidgetAction, the template id is not wrapped into the body here.
        setBody(GsonHelper.getInstance().toJson(widget));
    }

    private EditGroupWidgetAction(Parcel in) {
        super(in);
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

}
