/*
 * Builds an action with id 67 for a new tile template. It keeps the result of
 * TileTemplateFactory.createCopy as its template and sets the body to the create-mode JSON of the
 * argument. The superclasses write the id and template to a Parcel and read them back.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.weltera.TileTemplate;
import com.zenbefen.android.model.widget.weltera.TileTemplateFactory;

import json.GsonHelper;

public class CreateTileTemplateAction extends TileTemplateAction {

    public CreateTileTemplateAction(TileTemplate tileTemplate) {
        // getId is read first, so a null template fails before any body is set.
        super((short) 67, tileTemplate.getId());
        setTileTemplate(TileTemplateFactory.createCopy(tileTemplate));
        setBody(GsonHelper.getCreateGson().toJson(tileTemplate));
    }

    private CreateTileTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreateTileTemplateAction> CREATOR
            = new Parcelable.Creator<CreateTileTemplateAction>() {

        @Override
        public CreateTileTemplateAction createFromParcel(Parcel in) {
            return new CreateTileTemplateAction(in);
        }

        @Override
        public CreateTileTemplateAction[] newArray(int size) {
            return new CreateTileTemplateAction[size];
        }

    };

}
