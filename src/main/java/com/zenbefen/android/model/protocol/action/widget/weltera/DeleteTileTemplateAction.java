/*
 * Builds an action with id 69 whose body is the tile template id as decimal text. setTileTemplate
 * is not called, so getTileTemplate returns null both before and after a Parcel round trip.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteTileTemplateAction extends TileTemplateAction {

    public DeleteTileTemplateAction(int tileTemplateId) {
        super((short) 69, tileTemplateId);
        setBody(String.valueOf(tileTemplateId));
    }

    /**
     * Reads nothing itself; the superclasses restore the id and the null template.
     */
    private DeleteTileTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeleteTileTemplateAction> CREATOR
            = new Parcelable.Creator<DeleteTileTemplateAction>() {

        @Override
        public DeleteTileTemplateAction createFromParcel(Parcel in) {
            return new DeleteTileTemplateAction(in);
        }

        @Override
        public DeleteTileTemplateAction[] newArray(int size) {
            return new DeleteTileTemplateAction[size];
        }

    };
}
