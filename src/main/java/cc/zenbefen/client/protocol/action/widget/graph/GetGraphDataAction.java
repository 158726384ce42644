/*
 * Builds the server request that fetches graph data for one widget, either on a page or on a tile
 * template. One of four static factories picks the request type and takes the device and widget
 * ids from a SimpleGraph or SuperGraph. The private constructor then stores every parameter and
 * serializes them into a JSON body through setBody. The same fields are also written to and read
 * back from an Android Parcel in a fixed order, so the getters report what was requested even
 * after the action has been unparcelled.
 */
package cc.zenbefen.client.protocol.action.widget.graph;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.displays.SimpleGraph;
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph;

import app.json.JsonObjectBuilder;

public final class GetGraphDataAction extends ServerAction {

    public static final Parcelable.Creator<GetGraphDataAction> CREATOR = new Parcelable.Creator<GetGraphDataAction>() {
        @Override
        public GetGraphDataAction createFromParcel(Parcel source) {
            return new GetGraphDataAction(source);
        }

        @Override
        public GetGraphDataAction[] newArray(int size) {
            return new GetGraphDataAction[size];
        }
    };

    /**
     * These fields only keep the request parameters for the getters and for parcelling; the body
     * sent to the server is built once, in the constructor.
     */
    private final WidgetListType requestType;
    private final int deviceId;
    private final int widgetId;
    private final int page;
    private final GraphPeriod graphPeriod;
    private final long templateId;
    private final int pageId;
    private final PageType pageType;

    /**
     * requestType and graphPeriod must be non-null, because name() and tag are read from them
     * while the body is built; pageType may be null.
     */
    private GetGraphDataAction(WidgetListType requestType, int deviceId, long templateId, int widgetId, GraphPeriod graphPeriod, int page, PageType pageType, int pageId) {
        super(Action.GET_GRAPH_DATA);
        this.requestType = requestType;
        this.widgetId = widgetId;
        this.graphPeriod = graphPeriod;
        this.page = page;
        this.deviceId = deviceId;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        // requestType, deviceId, templateId, widgetId and period are always sent; the keys added
        // below appear only when their conditions hold.
        JsonObjectBuilder jsonObjectBuilder = new JsonObjectBuilder()
                .addString("requestType", requestType.name())
                .addNumber("deviceId", deviceId)
                .addNumber("templateId", templateId)
                .addNumber("widgetId", widgetId)
                .addString("period", graphPeriod.tag);

        // A page of 0 or less leaves the offset key out, so page 0 and page -1 give the same body,
        // while page 2 adds "offset": 2.
        if (page > 0) {
            jsonObjectBuilder.addNumber("offset", page);
        }

        // Both a non-null pageType and a PAGE or PAGE_HEADER request type are required; the tile
        // factories pass null and -1, so their bodies never carry pageType or pageId.
        if (pageType != null && (requestType == WidgetListType.PAGE || requestType == WidgetListType.PAGE_HEADER)) {
            jsonObjectBuilder.addString("pageType", pageType.name()).addNumber("pageId", pageId);
        }

        // The body is fixed here, so it does not change afterwards even though the getters expose
        // the stored values.
        setBody(jsonObjectBuilder.build().toString());
    }

    /**
     * deviceId comes from the graph's target id and widgetId from its own id; the two page
     * factories differ only in the graph type they accept.
     */
    public static GetGraphDataAction createGetPageSimpleGraphDataAction(
            SimpleGraph simpleGraph, long templateId, GraphPeriod graphPeriod, int page, PageType pageType, int pageId) {
        return new GetGraphDataAction(
                WidgetListType.PAGE, simpleGraph.getTargetId(), templateId, simpleGraph.getId(), graphPeriod, page, pageType, pageId);
    }

    public static GetGraphDataAction createGetPageSuperGraphDataAction(
            SuperGraph superGraph, long templateId, GraphPeriod graphPeriod, int page, PageType pageType, int pageId) {
        return new GetGraphDataAction(
                WidgetListType.PAGE, superGraph.getTargetId(), templateId, superGraph.getId(), graphPeriod, page, pageType, pageId);
    }

    /**
     * The tile factories set the request type to TILE_TEMPLATE and store null and -1 as page type
     * and page id, and those are the values the getters return.
     */
    public static GetGraphDataAction createGetTileSimpleGraphDataAction(
            SimpleGraph simpleGraph, long templateId, GraphPeriod graphPeriod, int page) {
        return new GetGraphDataAction(
                WidgetListType.TILE_TEMPLATE, simpleGraph.getTargetId(), templateId, simpleGraph.getId(), graphPeriod, page, null, -1);
    }

    public static GetGraphDataAction createGetTileSuperGraphDataAction(
            SuperGraph superGraph, long templateId, GraphPeriod graphPeriod, int page) {
        return new GetGraphDataAction(
                WidgetListType.TILE_TEMPLATE, superGraph.getTargetId(), templateId, superGraph.getId(), graphPeriod, page, null, -1);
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

    public WidgetListType getRequestType() {
        return requestType;
    }

    public long getTemplateId() {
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
    public void writeToParcel(Parcel dest, int flags) {
        // The fields follow the superclass data in this exact order, and the Parcel constructor
        // reads them back in the same order, so a change here must be made there too or values
        // land in the wrong fields.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.requestType);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.page);
        dest.writeSerializable(this.graphPeriod);
        dest.writeLong(templateId);
        dest.writeInt(pageId);
        dest.writeSerializable(pageType);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; each cast relies on that enum having
     * been written with writeSerializable.
     */
    private GetGraphDataAction(Parcel in) {
        super(in);
        this.requestType = (WidgetListType) in.readSerializable();
        this.deviceId = in.readInt();
        this.widgetId = in.readInt();
        this.page = in.readInt();
        this.graphPeriod = (GraphPeriod) in.readSerializable();
        this.templateId = in.readLong();
        this.pageId = in.readInt();
        this.pageType = (PageType) in.readSerializable();
    }

}
