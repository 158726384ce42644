/*
 * Builds an action with id 68 for changing a tile template. It stores the result of
 * TileTemplateFactory.createCopy and sets the body from the update-mode JSON of the argument,
 * passed as the single element of an array to HardwareMessage.create. Parceling comes from
 * TileTemplateAction.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplateFactory;

import json.GsonHelper;

public class UpdateTileTemplateAction extends TileTemplateAction {

    public UpdateTileTemplateAction(TileTemplate tileTemplate) {
        super((short) 68, tileTemplate.getId());

        setTileTemplate(TileTemplateFactory.createCopy(tileTemplate));
        // Unlike the create and group update actions, this one does not set the JSON directly; it
        // passes it through HardwareMessage.create first.
        setBody(HardwareMessage.create(new String[]{GsonHelper.getUpdateGson().toJson(tileTemplate)}));
    }

    private UpdateTileTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateTileTemplateAction> CREATOR
            = new Parcelable.Creator<UpdateTileTemplateAction>() {

        @Override
        public UpdateTileTemplateAction createFromParcel(Parcel in) {
            return new UpdateTileTemplateAction(in);
        }

        @Override
        public UpdateTileTemplateAction[] newArray(int size) {
            return new UpdateTileTemplateAction[size];
        }

    };
}
