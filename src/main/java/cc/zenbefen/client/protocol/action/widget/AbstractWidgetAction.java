/*
 * Base for server actions aimed at one widget on a template, carrying the widget list type,
 * template id, optional page and widget id, and parceling them after the ServerAction state. The
 * constructor sets no request body; it only records the target. Static helpers let code holding
 * any ServerAction read these values with defaults of -1, null or TILE_TEMPLATE. getWidget and
 * isBlueprint instead dispatch on the Create, Edit and Delete widget action classes.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.Widget;

public abstract class AbstractWidgetAction extends ServerAction {

    private final WidgetListType dashBoardType;
    private final long templateId;
    private final PageType pageType;
    private final int pageId;
    private final int widgetId;

    public static int getPageId(ServerAction action) {
        if (action instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) action).getPageId();
        }
        return -1;
    }

    public static PageType getPageType(ServerAction action) {
        if (action instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) action).getPageType();
        }
        return null;
    }

    public static WidgetListType getDashBoardType(ServerAction action) {
        if (action instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) action).getDashBoardType();
        }
        // Actions of other types report TILE_TEMPLATE rather than null, so callers get a usable
        // list type in every case.
        return WidgetListType.TILE_TEMPLATE;
    }

    public static long getTemplateId(ServerAction action) {
        if (action instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) action).getTemplateId();
        }
        return -1;
    }

    public static int getWidgetId(ServerAction action) {
        if (action instanceof AbstractWidgetAction) {
            return ((AbstractWidgetAction) action).getWidgetId();
        }
        return -1;
    }

    /**
     * Only CreateWidgetAction and EditWidgetAction are checked; any other action yields null.
     */
    public static Widget getWidget(ServerAction action) {
        if (action instanceof CreateWidgetAction) {
            return ((CreateWidgetAction) action).getWidget();
        } else if (action instanceof EditWidgetAction) {
            return ((EditWidgetAction) action).getWidget();
        }
        return null;
    }

    /**
     * Actions of any type other than the three checked here yield false.
     */
    public static boolean isBlueprint(ServerAction action) {
        if (action instanceof CreateWidgetAction) {
            return CreateWidgetAction.isBlueprint(action);
        } else if (action instanceof EditWidgetAction) {
            return EditWidgetAction.isBlueprint(action);
        } else if (action instanceof DeleteWidgetAction) {
            return DeleteWidgetAction.isBlueprint(action);
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // dashBoardType is written as its ordinal with no null marker, so a null dashBoardType
        // fails here, while pageType below uses -1 for null.
        dest.writeInt(this.dashBoardType.ordinal());
        dest.writeLong(this.templateId);
        dest.writeInt(this.pageId);
        if (this.pageType == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.pageType.ordinal());
        }
        dest.writeInt(this.widgetId);
    }

    public int getPageId() {
        return this.pageId;
    }

    public PageType getPageType() {
        return this.pageType;
    }

    public long getTemplateId() {
        return this.templateId;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public AbstractWidgetAction(short action, WidgetListType dashBoardType, long templateId, int pageId, PageType pageType, int widgetId) {
        super(action);
        this.dashBoardType = dashBoardType;
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.widgetId = widgetId;
    }

    public WidgetListType getDashBoardType() {
        return this.dashBoardType;
    }

    protected AbstractWidgetAction(Parcel in) {
        super(in);
        // Reads the ordinal written first by writeToParcel; these reads must follow the writes in
        // exactly the same order.
        this.dashBoardType = WidgetListType.values()[in.readInt()];
        this.templateId = in.readLong();
        this.pageId = in.readInt();
        int tempPageType = in.readInt();
        // Any negative value, not only -1, restores a null pageType.
        if (tempPageType < 0) {
            this.pageType = null;
        } else {
            this.pageType = PageType.values()[tempPageType];
        }
        this.widgetId = in.readInt();
    }
}
