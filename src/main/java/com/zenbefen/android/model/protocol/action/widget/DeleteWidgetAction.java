/*
 * Builds the request that removes a widget from a tile template, a group template or a page, with
 * the kind chosen through three static factories. The JSON body names the request type and
 * template id, adds pageId and pageType only for PAGE, and ends with widgetId. No widget object is
 * stored, and parcelling adds nothing beyond AbstractWidgetAction's fields.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;

import json.JsonObjectBuilder;

/**
 * Action to delete widget from dashboard
 *
 */
public class DeleteWidgetAction extends AbstractWidgetAction {

    protected DeleteWidgetAction(DashBoardType dashBoardType, int templateId, int pageId,
                                 PageType pageType, int widgetId) {
        super((short) 184, dashBoardType, templateId, pageId, pageType, widgetId);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.addString("requestType", dashBoardType.requestType());
        builder.addNumber("templateId", templateId);
        // For TILE and GROUP the factories pass -1 and null, which are kept in the fields but
        // never put in the body.
        if (dashBoardType == DashBoardType.PAGE) {
            builder.addNumber("pageId", pageId);
            // A PAGE request with a null pageType still sends pageId, and the base class parcels
            // that null as -1.
            if (pageType != null) {
                builder.addString("pageType", pageType.name());
            }
        }
        builder.addNumber("widgetId", widgetId);
        setBody(builder.build().toString());
    }

    public static DeleteWidgetAction newDeleteTileTemplateWidgetAction(int templateId, int widgetId) {
        return new DeleteWidgetAction(DashBoardType.TILE, templateId, -1, null, widgetId);
    }

    public static DeleteWidgetAction newDeleteGroupTemplateWidgetAction(int templateId, int widgetId) {
        return new DeleteWidgetAction(DashBoardType.GROUP, templateId, -1, null, widgetId);
    }

    public static DeleteWidgetAction newDeletePageWidgetAction(int templateId, int pageId,
                                                               PageType pageType, int widgetId) {
        return new DeleteWidgetAction(DashBoardType.PAGE, templateId, pageId, pageType, widgetId);
    }

    /**
     * Reads only the base fields, matching the absence of a writeToParcel override.
     */
    protected DeleteWidgetAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeleteWidgetAction> CREATOR = new Parcelable.Creator<DeleteWidgetAction>() {
        @Override
        public DeleteWidgetAction createFromParcel(Parcel source) {
            return new DeleteWidgetAction(source);
        }

        @Override
        public DeleteWidgetAction[] newArray(int size) {
            return new DeleteWidgetAction[size];
        }
    };

}
