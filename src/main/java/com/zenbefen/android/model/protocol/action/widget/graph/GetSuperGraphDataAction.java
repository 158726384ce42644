/*
 * Builds the JSON request for super-graph data on either a tile or a page dashboard, and parcels
 * it for passing between Android components. The two static factories take the device and widget
 * ids from a SuperGraph and choose the dashboard type; tile requests get a null page type and a
 * pageId of -1. The private constructor stores every field and builds the JSON body once, so the
 * body is fixed at creation. The Parcel constructor restores the fields only, on top of the
 * superclass's parceled state.
 */
package com.zenbefen.android.model.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

import json.JsonObjectBuilder;

public final class GetSuperGraphDataAction extends ServerAction {

    private final DashBoardType dashBoardType;

    private final int widgetId;

    private final int page;

    private final GraphPeriod graphPeriod;

    private final int deviceId;

    private final int templateId;

    private final int pageId;

    private final PageType pageType;

    /**
     * Tile variant: the SuperGraph's target id becomes deviceId and its own id becomes widgetId,
     * while the null pageType and the pageId of -1 keep the page keys out of the JSON.
     */
    public static GetSuperGraphDataAction createGetTileSuperGraphDataAction(SuperGraph superGraph, int templateId, GraphPeriod graphPeriod, int page) {
        return new GetSuperGraphDataAction(DashBoardType.TILE,
                superGraph.getTargetId(),
                templateId,
                superGraph.getId(),
                graphPeriod,
                page,
                null,
                -1);
    }

    /**
     * Page variant: it uses the same id mapping as the tile factory, but passes pageType and
     * pageId on, and the constructor writes them to the body when pageType is non-null.
     */
    public static GetSuperGraphDataAction createGetPageSuperGraphDataAction(SuperGraph superGraph, int templateId, GraphPeriod graphPeriod, int page, PageType pageType, int pageId) {
        return new GetSuperGraphDataAction(DashBoardType.PAGE,
                superGraph.getTargetId(),
                templateId,
                superGraph.getId(),
                graphPeriod,
                page,
                pageType,
                pageId);
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public int getPage() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order must match the Parcel constructor exactly; the three enums go through
        // writeSerializable, so a null enum comes back as null.
        super.writeToParcel(out, flags);
        out.writeSerializable(dashBoardType);
        out.writeInt(deviceId);
        out.writeInt(widgetId);
        out.writeInt(page);
        out.writeSerializable(graphPeriod);
        out.writeInt(templateId);
        out.writeInt(pageId);
        out.writeSerializable(pageType);
    }

    /**
     * Argument order differs from field order: deviceId comes before templateId and widgetId.
     * dashBoardType and graphPeriod must be non-null, because requestType() and tag are read from
     * them unconditionally.
     */
    private GetSuperGraphDataAction(DashBoardType dashBoardType, int deviceId, int templateId, int widgetId, GraphPeriod graphPeriod, int page, PageType pageType, int pageId) {
        super((short) 60);
        this.dashBoardType = dashBoardType;
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
        this.deviceId = deviceId;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;

        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder();
        jsonObjectBuilder.addString("requestType", dashBoardType.requestType())
                .addNumber("deviceId", deviceId)
                .addNumber("templateId", templateId)
                .addNumber("widgetId", widgetId)
                .addString("period", graphPeriod.tag);
        // Only a positive page adds an offset: page 2 writes "offset":2, while page 0 or a
        // negative page leaves the key out.
        if (page > 0) {
            jsonObjectBuilder.addNumber("offset", page);
        }
        // Page keys are written only for PAGE requests that also have a page type, so a request
        // from the tile factory never has them.
        if (dashBoardType == DashBoardType.PAGE && pageType != null) {
            jsonObjectBuilder.addString("pageType", pageType.name())
                    .addNumber("pageId", pageId);
        }

        // The built JSON object is converted to its string form and stored as the action body.
        setBody(jsonObjectBuilder.build().toString());
    }

    private GetSuperGraphDataAction(Parcel in) {
        super(in);
        this.dashBoardType = (DashBoardType) in.readSerializable();
        this.deviceId = in.readInt();
        this.widgetId = in.readInt();
        this.page = in.readInt();
        this.graphPeriod = (GraphPeriod) in.readSerializable();
        this.templateId = in.readInt();
        this.pageId = in.readInt();
        this.pageType = (PageType) in.readSerializable();
    }

    public static final Parcelable.Creator<GetSuperGraphDataAction> CREATOR = new Parcelable.Creator<GetSuperGraphDataAction>() {
        @Override
        public GetSuperGraphDataAction createFromParcel(Parcel source) {
            return new GetSuperGraphDataAction(source);
        }

        @Override
        public GetSuperGraphDataAction[] newArray(int size) {
            return new GetSuperGraphDataAction[size];
        }
    };
}
