/*
 * Action that asks the server to create a tile template. It hands the template's id and the
 * template itself to TileTemplateAction, which keeps a clone, and sends the template as JSON built
 * by the app Gson.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class CreateTileTemplateAction extends TileTemplateAction {

    /**
     * Android looks this static field up by name to rebuild instances from a parcel, so it must
     * stay public even though no code here reads it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CreateTileTemplateAction> CREATOR =
            new Parcelable.Creator<CreateTileTemplateAction>() {
                @Override
                public CreateTileTemplateAction createFromParcel(Parcel parcel) {
                    return new CreateTileTemplateAction(parcel);
                }

                @Override
                public CreateTileTemplateAction[] newArray(int size) {
                    return new CreateTileTemplateAction[size];
                }
            };

    public CreateTileTemplateAction(TileTemplate tileTemplate) {
        super(Action.CREATE_TILE_TEMPLATE, tileTemplate.getId(), tileTemplate);
        // The body comes from the argument, not from the stored clone.
        setBody(GsonFactory.createAppGson().toJson(tileTemplate));
    }

    private CreateTileTemplateAction(Parcel parcel) {
        super(parcel);
    }
}
