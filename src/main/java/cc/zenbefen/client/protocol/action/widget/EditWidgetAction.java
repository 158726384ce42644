/*
 * Builds the request that updates a widget in a page, page header, tile template or tile template
 * header list, in normal or blueprint form. Each of the eight factories fixes the list type and
 * the blueprint flag and calls one constructor. That constructor keeps the widget and the flag and
 * writes the JSON body once: requestType, templateId, isBlueprint only when true, pageId and
 * pageType only for page lists, and the widget as a Gson tree. For example, a normal PAGE_HEADER
 * edit in template 4, page 1 sends requestType "PAGE_HEADER", templateId 4, pageId 1 and the
 * widget, with no isBlueprint key.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

import app.json.JsonObjectBuilder;
import app.util2.ParcelUtils;

public class EditWidgetAction extends AbstractWidgetAction {

    /**
     * Holds the result of createFullCopyWithValue, not the caller's object; the getters return it
     * and it is what gets parceled.
     */
    private final Widget widget;
    private final boolean isBlueprint;

    /**
     * widget and listType must be non-null: widget.getId() is read for the superclass and
     * listType.name() is used for the body.
     */
    protected EditWidgetAction(WidgetListType listType, long projectId, int pageId, PageType pageType,
                               Widget widget, boolean isBlueprint) {
        super(Action.EDIT_WIDGET, listType, projectId, pageId, pageType, widget.getId());
        this.widget = widget.createFullCopyWithValue();
        this.isBlueprint = isBlueprint;
        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addString("requestType", listType.name())
                .addNumber("templateId", projectId);
        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }
        // Tile template factories pass -1 and null, and this check keeps them out of the body.
        if (listType == WidgetListType.PAGE || listType == WidgetListType.PAGE_HEADER) {
            builder.addNumber("pageId", pageId);
            // A null pageType on a page list drops only that key; pageId still goes in.
            if (pageType != null) {
                builder.addString("pageType", pageType.name());
            }
        }
        // One Gson instance converts both the widget tree and the whole body.
        Gson gson = GsonFactory.createAppGson();
        // The tree comes from the widget argument, so the body and the stored field are built from
        // different objects.
        builder.addElement("widget", GsonFactory.toZenbefenJsonTree(gson, widget));
        setBody(gson.toJson(builder.build()));
    }

    /**
     * Any other action type, or null, gives null.
     */
    public static Widget getWidget(ServerAction serverAction) {
        if (serverAction instanceof EditWidgetAction) {
            return ((EditWidgetAction) serverAction).getWidget();
        }
        return null;
    }

    /**
     * Any other action type, or null, gives false.
     */
    public static boolean isBlueprint(ServerAction serverAction) {
        if (serverAction instanceof EditWidgetAction) {
            return ((EditWidgetAction) serverAction).isBlueprint();
        }
        return false;
    }

    public static EditWidgetAction newEditBlueprintPageHeaderWidgetAction(long projectId, int pageId, PageType pageType,
                                                                          Widget widget) {
        return new EditWidgetAction(WidgetListType.PAGE_HEADER, projectId, pageId, pageType, widget, true);
    }

    public static EditWidgetAction newEditBlueprintPageWidgetAction(long projectId, int pageId, PageType pageType,
                                                                    Widget widget) {
        return new EditWidgetAction(WidgetListType.PAGE, projectId, pageId, pageType, widget, true);
    }

    public static EditWidgetAction newEditBlueprintTileTemplateHeaderWidgetAction(long projectId, Widget widget) {
        return new EditWidgetAction(WidgetListType.TILE_TEMPLATE_HEADER, projectId, -1, null, widget, true);
    }

    public static EditWidgetAction newEditBlueprintTileTemplateWidgetAction(long projectId, Widget widget) {
        return new EditWidgetAction(WidgetListType.TILE_TEMPLATE, projectId, -1, null, widget, true);
    }

    public static EditWidgetAction newEditPageHeaderWidgetAction(long templateId, int pageId, PageType pageType,
                                                                 Widget widget) {
        return new EditWidgetAction(WidgetListType.PAGE_HEADER, templateId, pageId, pageType, widget, false);
    }

    public static EditWidgetAction newEditPageWidgetAction(long templateId, int pageId, PageType pageType,
                                                           Widget widget) {
        return new EditWidgetAction(WidgetListType.PAGE, templateId, pageId, pageType, widget, false);
    }

    public static EditWidgetAction newEditTileTemplateHeaderWidgetAction(long projectId, Widget widget) {
        return new EditWidgetAction(WidgetListType.TILE_TEMPLATE_HEADER, projectId, -1, null, widget, false);
    }

    public static EditWidgetAction newEditTileTemplateWidgetAction(long projectId, Widget widget) {
        return new EditWidgetAction(WidgetListType.TILE_TEMPLATE, projectId, -1, null, widget, false);
    }

    public static final Parcelable.Creator<EditWidgetAction> CREATOR = new Parcelable.Creator<EditWidgetAction>() {
        @Override
        public EditWidgetAction createFromParcel(Parcel source) {
            return new EditWidgetAction(source);
        }

        @Override
        public EditWidgetAction[] newArray(int size) {
            return new EditWidgetAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: superclass state, then the widget, then the
        // flag.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(widget, flags);
        ParcelUtils.writeBoolean(dest, isBlueprint);
    }

    public Widget getWidget() {
        return widget;
    }

    public boolean isBlueprint() {
        return isBlueprint;
    }

    /**
     * setBody is not called here, so after unparceling the body depends only on what the
     * superclass restores.
     */
    protected EditWidgetAction(Parcel in) {
        super(in);
        this.widget = in.readParcelable(Widget.class.getClassLoader());
        this.isBlueprint = ParcelUtils.readBoolean(in);
    }
}
