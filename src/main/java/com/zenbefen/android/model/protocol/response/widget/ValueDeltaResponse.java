/*
 * Carries a ValueDelta for one data stream of a device, under command 73, along with the dashboard
 * type and page it belongs to. The first constructor holds the delta body; the other two carry a
 * status, and optionally a message, in its place. All routing fields are final and set the same
 * way in every constructor, so any form can be matched to its dashboard, page and stream.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.additional.ValueDelta;
import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class ValueDeltaResponse extends BodyServerResponse<ValueDelta> {

    /**
     * Together with dataStreamId, names the stream the delta applies to; both are stored exactly
     * as passed.
     */
    private final int deviceId;
    private final int dataStreamId;
    private final DashBoardType dashBoardType;
    private final PageType pageType;
    private final int pageId;

    public ValueDeltaResponse(int messageId, ValueDelta body, int deviceId, int dataStreamId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        super(messageId, (short) 73, body);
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
     * Bodiless form: the caller's status takes the place of the delta, and every routing field is
     * still kept.
     */
    public ValueDeltaResponse(int messageId, short status, int deviceId, int dataStreamId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        super(messageId, status, (short) 73);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }

    public ValueDeltaResponse(int messageId, short status, String message, int deviceId, int dataStreamId, DashBoardType dashBoardType, PageType pageType, int pageId) {
        super(messageId, status, (short) 73, message);
        this.dashBoardType = dashBoardType;
        this.pageType = pageType;
        this.pageId = pageId;
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
    }
}
