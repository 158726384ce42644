/*
 * Builds the server request that adds a widget to a page, page header, tile template or tile
 * template header list, in normal or blueprint form. Each of the eight static factories fixes the
 * list type and the blueprint flag and calls one constructor. That constructor keeps the widget
 * and the flag and writes the JSON body once, when the action is made. The tile template factories
 * pass -1 and null for page id and type, and these never reach the body because only PAGE and
 * PAGE_HEADER add them. In a Parcel the superclass state goes first, then the widget, then the
 * flag, and CREATOR reads them back in that order.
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

public class CreateWidgetAction extends AbstractWidgetAction {

    /**
     * Holds what createFullCopyWithValue returns, not the caller's object; both getWidget methods
     * return it, and it is what goes into the Parcel.
     */
    private final Widget widget;
    private final boolean isBlueprint;

    /**
     * The widget must be non-null because its id is read for the superclass before anything else;
     * listType must be non-null because its name goes into the body.
     */
    protected CreateWidgetAction(WidgetListType listType, long projectId, int pageId, PageType pageType,
                                 Widget widget, boolean isBlueprint) {
        super(Action.CREATE_WIDGET, listType, projectId, pageId, pageType, widget.getId());
        this.widget = widget.createFullCopyWithValue();
        this.isBlueprint = isBlueprint;
        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addString("requestType", listType.name())
                .addNumber("templateId", projectId);
        // The key is added only when true, so a normal widget's body has no isBlueprint key at all
        // rather than a false one.
        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }
        // Page id and type are written only for page lists; for tile template lists they are left
        // out whatever the caller passed.
        if (listType == WidgetListType.PAGE || listType == WidgetListType.PAGE_HEADER) {
            builder.addNumber("pageId", pageId);
            // A null pageType on a page list drops only that key; pageId is still written.
            if (pageType != null) {
                builder.addString("pageType", pageType.name());
            }
        }
        Gson gson = GsonFactory.createAppGson();
        // Example for a PAGE blueprint widget, template 10, page 2: requestType "PAGE", templateId
        // 10, isBlueprint true, pageId 2, pageType as its enum name, and widget as the tree from
        // toZenbefenJsonTree.
        builder.addElement("widget", GsonFactory.toZenbefenJsonTree(gson, widget));
        // The same Gson instance turns the built object into the body string. The widget tree
        // comes from the widget argument, not from the stored field.
        setBody(gson.toJson(builder.build()));
    }

    /**
     * Lets a handler read the widget from a generic ServerAction; any other action type, or null,
     * gives null.
     */
    public static Widget getWidget(ServerAction serverAction) {
        if (serverAction instanceof CreateWidgetAction) {
            return ((CreateWidgetAction) serverAction).getWidget();
        }
        return null;
    }

    /**
     * Gives false for any other action type, and for null, since instanceof fails on null.
     */
    public static boolean isBlueprint(ServerAction serverAction) {
        if (serverAction instanceof CreateWidgetAction) {
            return ((CreateWidgetAction) serverAction).isBlueprint();
        }
        return false;
    }

    public static CreateWidgetAction newCreateBlueprintPageHeaderWidgetAction(long templateId, int pageId, PageType pageType, Widget widget) {
        return new CreateWidgetAction(WidgetListType.PAGE_HEADER, templateId, pageId, pageType, widget, true);
    }

    public static CreateWidgetAction newCreateBlueprintPageWidgetAction(long templateId, int pageId, PageType pageType, Widget widget) {
        return new CreateWidgetAction(WidgetListType.PAGE, templateId, pageId, pageType, widget, true);
    }

    public static CreateWidgetAction newCreateBlueprintTileTemplateHeaderWidgetAction(long projectId, Widget widget) {
        return new CreateWidgetAction(WidgetListType.TILE_TEMPLATE_HEADER, projectId, -1, null, widget, true);
    }

    public static CreateWidgetAction newCreateBlueprintTileTemplateWidgetAction(long projectId,  Widget widget) {
        return new CreateWidgetAction(WidgetListType.TILE_TEMPLATE, projectId, -1, null, widget, true);
    }

    public static CreateWidgetAction newCreatePageHeaderWidgetAction(long templateId, int pageId, PageType pageType,
                                                                     Widget widget) {
        return new CreateWidgetAction(WidgetListType.PAGE_HEADER, templateId, pageId, pageType, widget, false);
    }

    public static CreateWidgetAction newCreatePageWidgetAction(long templateId, int pageId, PageType pageType,
                                                               Widget widget) {
        return new CreateWidgetAction(WidgetListType.PAGE, templateId, pageId, pageType, widget, false);
    }

    public static CreateWidgetAction newCreateTileTemplateHeaderWidgetAction(long projectId, Widget widget) {
        return new CreateWidgetAction(WidgetListType.TILE_TEMPLATE_HEADER, projectId, -1, null, widget, false);
    }

    public static CreateWidgetAction newCreateTileTemplateWidgetAction(long projectId,  Widget widget) {
        return new CreateWidgetAction(WidgetListType.TILE_TEMPLATE, projectId, -1, null, widget, false);
    }

    public static final Parcelable.Creator<CreateWidgetAction> CREATOR = new Parcelable.Creator<CreateWidgetAction>() {
        @Override
        public CreateWidgetAction createFromParcel(Parcel source) {
            return new CreateWidgetAction(source);
        }

        @Override
        public CreateWidgetAction[] newArray(int size) {
            return new CreateWidgetAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: superclass state, then the widget,
        // then the boolean.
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
    protected CreateWidgetAction(Parcel in) {
        super(in);
        this.widget = in.readParcelable(Widget.class.getClassLoader());
        this.isBlueprint = ParcelUtils.readBoolean(in);
    }
}
