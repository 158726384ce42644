/*
 * Response for GET_DELTA_DATA that carries a ValueDelta body and the context it belongs to: a
 * device, a data stream, a dashboard type and a page. Three constructors set the same five final
 * fields. One takes only a code, one takes the body, and one takes an error code and text with a
 * null body. In every constructor deviceId comes before dataStreamId, so the two ints must not be
 * swapped at call sites.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.ValueDelta;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;

public class ValueDeltaResponse extends BodyServerResponse<ValueDelta> {

    private final DashBoardType dashBoardType;

    private final int dataStreamId;

    private final int deviceId;

    private final int pageId;

    private final PageType pageType;

    /**
     * Passes a code and no body argument to the superclass.
     */
    public ValueDeltaResponse(int messageId, short code, int deviceId, int dataStreamId,
                                      DashBoardType dashBoardType,
                                      PageType pageType,
                                      int pageId) {
        super(messageId, code, Action.GET_DELTA_DATA);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * The body form passes no code, leaving the status to the superclass constructor.
     */
    public ValueDeltaResponse(int messageId, ValueDelta body, int deviceId, int dataStreamId,
                                      DashBoardType dashBoardType,
                                      PageType pageType,
                                      int pageId) {
        super(messageId, Action.GET_DELTA_DATA, body);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    /**
     * Error form that passes the code and text together with a null body.
     */
    public ValueDeltaResponse(int messageId, short code, String text, int deviceId, int dataStreamId,
                                      DashBoardType dashBoardType,
                                      PageType pageType,
                                      int pageId) {
        super(messageId, code, Action.GET_DELTA_DATA, text, null);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

}
