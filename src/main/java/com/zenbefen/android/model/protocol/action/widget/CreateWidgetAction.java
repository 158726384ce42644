/*
 * Builds the request that creates a widget on a tile template, a group template or a page, with
 * the kind chosen through three static factories. The constructor stores a copy of the widget and
 * writes a JSON body holding requestType, templateId, the page fields only for PAGE, and the
 * widget tree. The widget is parcelled after the fields of AbstractWidgetAction.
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
 * Action to create widget
 *
 */
public class CreateWidgetAction extends AbstractWidgetAction {

    private final Widget widget;

    protected CreateWidgetAction(DashBoardType dashBoardType, int templateId, int pageId,
                                 PageType pageType, Widget widget) {
        // The widget id passed up comes from the widget itself, so the base class reports the same
        // id as the widget in the body.
        super((short) 182, dashBoardType, templateId, pageId, pageType, widget.getId());
        this.widget = widget.createFullCopyWithValue();

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("requestType", dashBoardType.requestType()).addNumber("templateId", templateId);
        // pageId and pageType are left out of the body for TILE and GROUP, where the factories
        // pass -1 and null; for example, a tile request holds only requestType, templateId and
        // widget.
        if (dashBoardType == DashBoardType.PAGE) {
            builder.addNumber("pageId", pageId);
            if (pageType != null) {
                builder.addString("pageType", pageType.name());
            }
        }
        // The body serializes the widget passed in, not the stored copy.
        builder.addElement("widget", GsonHelper.getInstance().toJsonTree(widget));
        setBody(builder.build().toString());
    }

    /**
     * Hides AbstractWidgetAction.getWidget(ServerAction), so which one runs depends on the class
     * named at the call; this one returns null for an EditWidgetAction.
     */
    public static Widget getWidget(ServerAction serverAction) {
        if (serverAction instanceof CreateWidgetAction) {
            return ((CreateWidgetAction) serverAction).getWidget();
        }
        return null;
    }

    public static CreateWidgetAction newCreateTileTemplateWidgetAction(int templateId, Widget widget) {
        return new CreateWidgetAction(DashBoardType.TILE, templateId, -1, null, widget);
    }

    public static CreateWidgetAction newCreateGroupTemplateWidgetAction(int templateId, Widget widget) {
        return new CreateWidgetAction(DashBoardType.GROUP, templateId, -1, null, widget);
    }

    public static CreateWidgetAction newCreatePageWidgetAction(int templateId, int pageId,
                                                               PageType pageType, Widget widget) {
        return new CreateWidgetAction(DashBoardType.PAGE, templateId, pageId, pageType, widget);
    }

    public Widget getWidget() {
        return widget;
    }

    protected CreateWidgetAction(Parcel in) {
        super(in);
        this.widget = in.readParcelable(Widget.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.widget, flags);
    }

    public static final Parcelable.Creator<CreateWidgetAction> CREATOR = new Parcelable.Creator<CreateWidgetAction>() {
        @Override
        public CreateWidgetAction createFromParcel(Parcel source) {
            return new CreateWidgetAction(source);
        }

        @Override
        public CreateWidgetAction[] newArray(int size) {
            return new CreateWidgetAction[size];
        }
    };

}
