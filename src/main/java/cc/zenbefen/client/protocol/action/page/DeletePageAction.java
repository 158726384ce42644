/*
 * Builds a DELETE_PAGE request from ids alone. The body has the same templateId, pageType and
 * optional isBlueprint keys as the create request, but the page element is only an id. It is
 * written with JsonObject.toString rather than a configured Gson. Parceling is left to
 * AbstractPageAction.
 */
package cc.zenbefen.client.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.enums.PageType;

import com.google.gson.JsonObject;

import app.json.JsonObjectBuilder;

public class DeletePageAction extends AbstractPageAction {

    public DeletePageAction(long templateId, PageType pageType, int pageId, boolean isBlueprint) {
        super(Action.DELETE_PAGE, templateId, pageId, pageType, isBlueprint);

        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addNumber("templateId", templateId)
                .addString("pageType", pageType.name());

        // Omitted when false, as in the other page requests.
        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }

        // Only the id is sent; for example, pageId 7 gives "page":{"id":7}.
        JsonObject jsonElement = new JsonObjectBuilder()
                .addNumber("id", pageId)
                .build();
        builder.addElement("page", jsonElement);

        // Gson's JsonObject.toString produces the compact JSON text.
        setBody(builder.build().toString());
    }

    private DeletePageAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeletePageAction> CREATOR = new Parcelable.Creator<DeletePageAction>() {
        @Override
        public DeletePageAction createFromParcel(Parcel parcel) {
            return new DeletePageAction(parcel);
        }

        @Override
        public DeletePageAction[] newArray(int i) {
            return new DeletePageAction[i];
        }
    };
}
