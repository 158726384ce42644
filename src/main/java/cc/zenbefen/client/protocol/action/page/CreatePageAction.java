/*
 * Builds a CREATE_PAGE request from a full Page object. The base fields take their page id from
 * the page itself, and the JSON body carries templateId, the pageType name, an optional
 * isBlueprint flag and the page converted to a JSON tree. The class adds no fields, so its Parcel
 * form holds only the base page data.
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

public class CreatePageAction extends AbstractPageAction {

    public CreatePageAction(long templateId, PageType pageType, Page page, boolean isBlueprint) {
        // page.getId() is called before anything else, so page must not be null.
        super(Action.CREATE_PAGE, templateId, page.getId(), pageType, isBlueprint);

        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addNumber("templateId", templateId)
                .addString("pageType", pageType.name());

        // The key appears only when the flag is true; a false flag is left out of the body.
        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }

        // One Gson instance builds the page tree and writes the final string, so both steps use
        // the same configuration.
        Gson gson = GsonFactory.createAppGsonExcludeExpose();
        JsonElement jsonElement = GsonFactory.toZenbefenJsonTree(gson, page);
        builder.addElement("page", jsonElement);

        setBody(gson.toJson(builder.build()));
    }

    /**
     * Has nothing of its own to read; all state comes from AbstractPageAction(Parcel).
     */
    private CreatePageAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreatePageAction> CREATOR = new Parcelable.Creator<CreatePageAction>() {
        @Override
        public CreatePageAction createFromParcel(Parcel parcel) {
            return new CreatePageAction(parcel);
        }

        @Override
        public CreatePageAction[] newArray(int i) {
            return new CreatePageAction[i];
        }
    };
}
