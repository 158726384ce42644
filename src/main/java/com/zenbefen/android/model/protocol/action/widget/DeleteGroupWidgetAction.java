/*
 * Builds the request that removes a widget from a group template, sending only the widget id as
 * the body. The template id is kept by the base class and no widget object is held, so getWidget
 * returns null.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Action to delete widget from device template
 */
public class DeleteGroupWidgetAction extends AbstractGroupWidgetAction {

    public DeleteGroupWidgetAction(int templateId, int widgetId) {
        super((short) 163, templateId, widgetId);
        setBody(String.valueOf(widgetId));
    }

    private DeleteGroupWidgetAction(Parcel in) {
        super(in);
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

}
