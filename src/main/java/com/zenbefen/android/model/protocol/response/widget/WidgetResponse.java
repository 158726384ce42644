/*
 * Describes the outcome of a widget operation. Status and command come from the caller, and the
 * reply names the widget by id, dashboard type, template, page and page type, optionally with the
 * Widget itself. The first constructor leaves errorMessage null; the second sets it, and it is the
 * only field that is not final.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

public class WidgetResponse extends ServerResponse {

    private final DashBoardType dashBoardType;
    private String errorMessage;
    private final Widget widget;
    private final int widgetId;
    private final int pageId;
    private final int templateId;
    private final PageType pageType;

    public WidgetResponse(int messageId, short status, short command, DashBoardType dashBoardType, int templateId, int pageId, PageType pageType, int widgetId, Widget widget) {
        super(messageId, status, command);
        this.dashBoardType = dashBoardType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
        // Stored as given, so getWidget returns whatever was passed, null included.
        this.widget = widget;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public String getErrorMessage() {
        return errorMessage;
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

    public Widget getWidget() {
        return widget;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public WidgetResponse(int messageId, short status, short command, String errorMessage, DashBoardType dashBoardType, int templateId, int pageId, PageType pageType, int widgetId, Widget widget) {
        // Same status and command handling as the first constructor; the message is kept in this
        // class rather than passed to ServerResponse.
        super(messageId, status, command);
        this.errorMessage = errorMessage;
        this.dashBoardType = dashBoardType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
        this.widget = widget;
    }

}
