/*
 * Carries where a widget lives, namely dashboard kind, template id, page id and page type, plus
 * the widget id, for actions that create, edit or delete widgets. Subclasses fix the action code
 * and build the request body, while this class keeps the location fields and writes them to and
 * reads them from a Parcel in one fixed order. The static helpers let callers read these fields
 * from any ServerAction, returning -1, null or TILE when the action is not of this family.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.Widget;

/**
 * Base class for actions
 *
 */
public abstract class AbstractWidgetAction extends ServerAction {

    private final DashBoardType dashBoardType;
    private final int templateId;
    private final int pageId;
    private final PageType pageType;
    private final int widgetId;

    public AbstractWidgetAction(short cmd, DashBoardType dashBoardType, int templateId,
                                int pageId, PageType pageType, int widgetId) {
        super(cmd);
        this.dashBoardType = dashBoardType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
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

    protected AbstractWidgetAction(Parcel in) {
        super(in);
        // Enum values travel as ordinals, so the order of DashBoardType constants must match
        // between writer and reader, and an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        this.dashBoardType = DashBoardType.values()[in.readInt()];
        this.templateId = in.readInt();
        this.pageId = in.readInt();
        int tempPageType = in.readInt();
        // -1 is the marker writeToParcel uses for a null pageType, which the TILE and GROUP
        // factories of the subclasses pass.
        if (tempPageType < 0) {
            this.pageType =  null;
        } else {
            this.pageType = PageType.values()[tempPageType];
        }
        this.widgetId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // dashBoardType has no null marker, so it must be set for this write to succeed; every
        // factory shown passes a constant.
        dest.writeInt(this.dashBoardType.ordinal());
        dest.writeInt(this.templateId);
        dest.writeInt(this.pageId);
        if (this.pageType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.pageType.ordinal());
        }
        dest.writeInt(this.widgetId);
    }

    /**
     * Only CreateWidgetAction and EditWidgetAction carry a widget, so a DeleteWidgetAction or any
     * other action yields null.
     */
    public static Widget getWidget(ServerAction serverAction) {
        if (serverAction instanceof CreateWidgetAction) {
            return ((CreateWidgetAction) serverAction).getWidget();
        } else if (serverAction instanceof EditWidgetAction) {
            return ((EditWidgetAction) serverAction).getWidget();
        }
        return null;
    }

    public static int getWidgetId(ServerAction serverAction) {
        if (serverAction instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) serverAction).getWidgetId();
        }
        return -1;
    }

    public static int getPageId(ServerAction serverAction) {
        if (serverAction instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) serverAction).getPageId();
        }
        return -1;
    }

    public static PageType getPageType(ServerAction serverAction) {
        if (serverAction instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) serverAction).getPageType();
        }
        return null;
    }

    public static int getTemplateId(ServerAction serverAction) {
        if (serverAction instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) serverAction).getTemplateId();
        }
        return -1;
    }

    public static DashBoardType getDashBoardType(ServerAction serverAction) {
        if (serverAction instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) serverAction).getDashBoardType();
        }
        // Falls back to TILE, not null, for actions outside this family.
        return DashBoardType.TILE;
    }

}
