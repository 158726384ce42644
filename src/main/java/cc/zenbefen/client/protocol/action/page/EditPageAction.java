/*
 * Builds an EDIT_PAGE request. The body is laid out exactly as for page creation: templateId, the
 * pageType name, isBlueprint only when true, and the whole page as a Gson tree. The page id in the
 * base fields comes from the page object. No fields are added, so parceling restores only the base
 * page data.
 */
package cc.zenbefen.client.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import app.json.JsonObjectBuilder;

public class EditPageAction extends AbstractPageAction {

    public EditPageAction(long templateId, PageType pageType, Page page, boolean isBlueprint) {
        // Dereferences page immediately, so a null page fails here.
        super(Action.EDIT_PAGE, templateId, page.getId(), pageType, isBlueprint);

        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addNumber("templateId", templateId)
                .addString("pageType", pageType.name());

        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }

        // The exclude-expose Gson variant is used for both the tree and the output string, keeping
        // the page encoding consistent.
        Gson gson = GsonFactory.createAppGsonExcludeExpose();
        JsonElement jsonElement = GsonFactory.toZenbefenJsonTree(gson, page);
        builder.addElement("page", jsonElement);

        setBody(gson.toJson(builder.build()));
    }

    private EditPageAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<EditPageAction> CREATOR = new Parcelable.Creator<EditPageAction>() {
        @Override
        public EditPageAction createFromParcel(Parcel parcel) {
            return new EditPageAction(parcel);
        }

        @Override
        public EditPageAction[] newArray(int i) {
            return new EditPageAction[i];
        }
    };
}
