/*
 * Builds the request that changes an existing widget on a tile template, a group template or a
 * page, through three static factories that fix the dashboard kind. The body has the same shape as
 * the one CreateWidgetAction builds, and the two differ in their action code. A copy of the widget
 * is kept and parcelled after the base fields.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.Widget;

import json.JsonObjectBuilder;

import serialization.GsonHelper;

/**
 * Action to edit widget
 *
 */
public class EditWidgetAction extends AbstractWidgetAction {

    private final Widget widget;

    protected EditWidgetAction(DashBoardType dashBoardType, int templateId, int pageId,
                               PageType pageType, Widget widget) {
        // widget.getId() is evaluated before anything else, so a null widget throws
        // NullPointerException here.
        super((short) 183, dashBoardType, templateId, pageId, pageType, widget.getId());
        this.widget = widget.createFullCopyWithValue();

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("requestType", dashBoardType.requestType()).addNumber("templateId", templateId);
        // For a PAGE edit with pageId 5 and a non-null pageType, the body gets pageId 5 and
        // pageType as the enum constant's name, and other kinds skip both.
        if (dashBoardType == DashBoardType.PAGE) {
            builder.addNumber("pageId", pageId);
            if (pageType != null) {
                builder.addString("pageType", pageType.name());
            }
        }
        builder.addElement("widget", GsonHelper.getInstance().toJsonTree(widget));
        setBody(builder.build().toString());
    }

    public static EditWidgetAction newEditTileTemplateWidgetAction(int templateId, Widget widget) {
        return new EditWidgetAction(DashBoardType.TILE, templateId, -1, null, widget);
    }

    public static EditWidgetAction newEditGroupTemplateWidgetAction(int templateId, Widget widget) {
        return new EditWidgetAction(DashBoardType.GROUP, templateId, -1, null, widget);
    }

    public static EditWidgetAction newEditPageWidgetAction(int templateId, int pageId,
                                                           PageType pageType, Widget widget) {
        return new EditWidgetAction(DashBoardType.PAGE, templateId, pageId, pageType, widget);
    }

    public Widget getWidget() {
        return widget;
    }

    protected EditWidgetAction(Parcel in) {
        super(in);
        // Must follow super(in) because the base fields were written first.
        this.widget = in.readParcelable(Widget.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.widget, flags);
    }

    public static final Parcelable.Creator<EditWidgetAction> CREATOR = new Parcelable.Creator<EditWidgetAction>() {
        @Override
        public EditWidgetAction createFromParcel(Parcel source) {
            return new EditWidgetAction(source);
        }

        @Override
        public EditWidgetAction[] newArray(int size) {
            return new EditWidgetAction[size];
        }
    };

    /**
     * Hides the base class's static getWidget, and this version returns null for a
     * CreateWidgetAction.
     */
    public static Widget getWidget(ServerAction serverAction) {
        if (serverAction instanceof EditWidgetAction) {
            return ((EditWidgetAction) serverAction).getWidget();
        }
        return null;
    }

}
