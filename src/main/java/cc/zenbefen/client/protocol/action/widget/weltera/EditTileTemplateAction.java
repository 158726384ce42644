/*
 * Action that sends an edited tile template to the server. TileTemplateAction keeps a clone of the
 * template, and the template's JSON is passed through HardwareMessage.create before it becomes the
 * body.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditTileTemplateAction extends TileTemplateAction {

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EditTileTemplateAction> CREATOR =
            new Parcelable.Creator<EditTileTemplateAction>() {
                @Override
                public EditTileTemplateAction createFromParcel(Parcel parcel) {
                    return new EditTileTemplateAction(parcel);
                }

                @Override
                public EditTileTemplateAction[] newArray(int size) {
                    return new EditTileTemplateAction[size];
                }
            };

    public EditTileTemplateAction(TileTemplate tileTemplate) {
        super(Action.EDIT_TILE_TEMPLATE, tileTemplate.getId(), tileTemplate);
        // Unlike the other edit actions, the body is the value HardwareMessage.create returns for
        // the JSON, not the raw JSON string. The JSON itself comes from the ExcludeExpose Gson.
        setBody(HardwareMessage.create(GsonFactory.createAppGsonExcludeExpose().toJson(tileTemplate)));
    }

    private EditTileTemplateAction(Parcel parcel) {
        super(parcel);
    }
}
