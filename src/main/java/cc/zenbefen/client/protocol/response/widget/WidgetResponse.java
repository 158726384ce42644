/*
 * Response to a widget command, where the command is passed in rather than fixed. It identifies
 * the widget by list type, template id, page id, page type and widget id, and may carry the widget
 * itself. Four constructors cover each combination of with or without error text and with or
 * without the isBlueprint flag. The forms without the flag delegate to the flagged ones with
 * false. All fields are final, and the class has no pool, so each response is built once.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.Widget;

public class WidgetResponse extends AbstractErrorServerResponse {

    /**
     * False unless true is passed to one of the constructors that take the flag.
     */
    private final boolean isBlueprint;
    private final WidgetListType widgetListType;
    private final long templateId;
    private final int pageId;
    private final PageType pageType;
    private final int widgetId;
    private final Widget widget;

    /**
     * Delegates to the flagged constructor without text, passing isBlueprint false.
     */
    public WidgetResponse(int messageId, short code, short command,
                                         WidgetListType widgetListType,
                                         long templateId,
                                         int pageId, PageType pageType,
                                         int widgetId,
                                         Widget widget) {
        this(messageId, code, command, widgetListType, templateId, pageId, pageType, widgetId, widget, false);
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public Widget getWidget() {
        return widget;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public boolean isBlueprint() {
        return isBlueprint;
    }

    /**
     * This accessor has no get prefix, unlike the others, so callers must use this exact name.
     */
    public WidgetListType widgetListType() {
        return widgetListType;
    }

    public WidgetResponse(int messageId, short code, short command, WidgetListType widgetListType,
                                          long templateId, int pageId, PageType pageType,
                                          int widgetId, Widget widget, boolean isBlueprint) {
        super(messageId, code, command);
        this.widgetListType = widgetListType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
        this.widget = widget;
        this.isBlueprint = isBlueprint;
    }

    /**
     * Same as the short form without text, but passes the error text on, again with isBlueprint
     * false.
     */
    public WidgetResponse(int messageId, short code, short command, String text,
                                         WidgetListType widgetListType,
                                         long templateId,
                                         int pageId, PageType pageType,
                                         int widgetId,
                                         Widget widget) {
        this(messageId, code, command, text,
                widgetListType, templateId,
                pageId, pageType, widgetId,
                widget, false);
    }

    public WidgetResponse(int messageId, short code, short command, String text,
                                          WidgetListType widgetListType,
                                          long templateId,
                                          int pageId, PageType pageType,
                                          int widgetId,
                                          Widget widget, boolean isBlueprint) {
        // This constructor differs from the other full one only in passing text to the superclass.
        super(messageId, code, command, text);
        this.widgetListType = widgetListType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
        this.widget = widget;
        this.isBlueprint = isBlueprint;
    }

}
