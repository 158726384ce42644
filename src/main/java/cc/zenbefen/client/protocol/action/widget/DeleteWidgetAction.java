/*
 * Builds the request that removes a widget from a page, page header, tile template or tile
 * template header list, in normal or blueprint form. Each of the eight factories fixes the list
 * type and the blueprint flag. The constructor writes a JSON body with the list type, the
 * template, the blueprint flag when set, page id and type for page lists, and the widget id. Only
 * the blueprint flag is a field of this class, and it goes into the Parcel after the superclass
 * state.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.enums.PageType;

import app.json.JsonObjectBuilder;
import app.util2.ParcelUtils;

public class DeleteWidgetAction extends AbstractWidgetAction {

    /**
     * Kept so that code handling the reply can tell a blueprint deletion from a normal one through
     * the static isBlueprint.
     */
    private final boolean isBlueprint;

    /**
     * listType must be non-null because its name is written into the body.
     */
    protected DeleteWidgetAction(WidgetListType listType, long templateId, int pageId, PageType pageType,
                                 int widgetId, boolean isBlueprint) {
        super(Action.DELETE_WIDGET, listType, templateId, pageId, pageType, widgetId);
        this.isBlueprint = isBlueprint;
        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addString("requestType", listType.name())
                .addNumber("templateId", templateId);
        // Added only when true, so a normal deletion has no isBlueprint key rather than a false
        // one.
        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }
        // Tile template factories pass -1 and null, and this check keeps those values out of the
        // body.
        if (listType == WidgetListType.PAGE || listType == WidgetListType.PAGE_HEADER) {
            builder.addNumber("pageId", pageId);
            if (pageType != null) {
                builder.addString("pageType", pageType.name());
            }
        }
        // Example: a normal PAGE deletion in template 10, page 2, widget 7 sends requestType
        // "PAGE", templateId 10, pageId 2, the pageType name if one was given, and widgetId 7.
        builder.addNumber("widgetId", widgetId);
        // The built object's toString gives the body directly; the create and edit actions go
        // through Gson instead.
        setBody(builder.build().toString());
    }

    /**
     * Any other action type, or null, gives false.
     */
    public static boolean isBlueprint(ServerAction serverAction) {
        if (serverAction instanceof DeleteWidgetAction) {
            return ((DeleteWidgetAction) serverAction).isBlueprint();
        }
        return false;
    }

    public static DeleteWidgetAction newDeleteBlueprintPageHeaderWidgetAction(long projectId, int pageId, PageType pageType,
                                                                              int widgetId) {
        return new DeleteWidgetAction(WidgetListType.PAGE_HEADER, projectId, pageId, pageType, widgetId, true);
    }

    public static DeleteWidgetAction newDeleteBlueprintPageWidgetAction(long projectId, int pageId, PageType pageType,
                                                                        int widgetId) {
        return new DeleteWidgetAction(WidgetListType.PAGE, projectId, pageId, pageType, widgetId, true);
    }

    public static DeleteWidgetAction newDeleteBlueprintTileTemplateHeaderWidgetAction(long projectId, int widgetId) {
        return new DeleteWidgetAction(WidgetListType.TILE_TEMPLATE_HEADER, projectId, -1, null, widgetId, true);
    }

    public static DeleteWidgetAction newDeleteBlueprintTileTemplateWidgetAction(long projectId, int widgetId) {
        return new DeleteWidgetAction(WidgetListType.TILE_TEMPLATE, projectId, -1, null, widgetId, true);
    }

    public static DeleteWidgetAction newDeletePageHeaderWidgetAction(long projectId, int pageId, PageType pageType,
                                                                     int widgetId) {
        return new DeleteWidgetAction(WidgetListType.PAGE_HEADER, projectId, pageId, pageType, widgetId, false);
    }

    public static DeleteWidgetAction newDeletePageWidgetAction(long projectId, int pageId, PageType pageType,
                                                               int widgetId) {
        return new DeleteWidgetAction(WidgetListType.PAGE, projectId, pageId, pageType, widgetId, false);
    }

    public static DeleteWidgetAction newDeleteTileTemplateHeaderWidgetAction(long projectId, int widgetId) {
        return new DeleteWidgetAction(WidgetListType.TILE_TEMPLATE_HEADER, projectId, -1, null, widgetId, false);
    }

    public static DeleteWidgetAction newDeleteTileTemplateWidgetAction(long projectId, int widgetId) {
        return new DeleteWidgetAction(WidgetListType.TILE_TEMPLATE, projectId, -1, null, widgetId, false);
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the order the Parcel constructor reads: superclass state first, then the flag.
        super.writeToParcel(dest, flags);
        ParcelUtils.writeBoolean(dest, isBlueprint);
    }

    public boolean isBlueprint() {
        return isBlueprint;
    }

    protected DeleteWidgetAction(Parcel in) {
        super(in);
        this.isBlueprint = ParcelUtils.readBoolean(in);
    }
}
