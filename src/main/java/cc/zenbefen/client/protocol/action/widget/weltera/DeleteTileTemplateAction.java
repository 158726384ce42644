/*
 * Action that asks the server to delete a tile template. Its body is a JSON object carrying both
 * the template id and a product id.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;

public class DeleteTileTemplateAction extends TileTemplateAction {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeleteTileTemplateAction> CREATOR =
            new Parcelable.Creator<DeleteTileTemplateAction>() {
                @Override
                public DeleteTileTemplateAction createFromParcel(Parcel parcel) {
                    return new DeleteTileTemplateAction(parcel);
                }

                @Override
                public DeleteTileTemplateAction[] newArray(int size) {
                    return new DeleteTileTemplateAction[size];
                }
            };

    public DeleteTileTemplateAction(long templateId, int productId) {
        // No template is held, so TileTemplateAction.getTemplate returns null for this action.
        super(Action.DELETE_TILE_TEMPLATE, templateId, null);
        // productId goes only into the body as a numeric field beside templateId. No field keeps
        // it, so no getter on this action can return it.
        setBody(new JsonObjectBuilder()
                .addNumber("templateId", templateId)
                .addNumber("productId", productId)
                .build().toString());
    }

    private DeleteTileTemplateAction(Parcel parcel) {
        super(parcel);
    }
}
