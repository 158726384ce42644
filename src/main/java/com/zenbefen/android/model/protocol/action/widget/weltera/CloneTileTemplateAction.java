/*
 * Builds an action with id 181 whose body is the tile template id as decimal text, so 42 becomes
 * "42", and rebuilds it from a Parcel through CREATOR.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.action.widget.weltera.TileTemplateAction;

public class CloneTileTemplateAction extends TileTemplateAction {

    public CloneTileTemplateAction(int tileTemplateId) {
        super((short) 181, tileTemplateId, null);
        setBody(String.valueOf(tileTemplateId));
    }

    /**
     * Reads only what the superclass reads, since this class adds no fields of its own.
     */
    private CloneTileTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CloneTileTemplateAction> CREATOR
            = new Parcelable.Creator<CloneTileTemplateAction>() {

        @Override
        public CloneTileTemplateAction createFromParcel(Parcel in) {
            return new CloneTileTemplateAction(in);
        }

        @Override
        public CloneTileTemplateAction[] newArray(int size) {
            return new CloneTileTemplateAction[size];
        }
    };

}
