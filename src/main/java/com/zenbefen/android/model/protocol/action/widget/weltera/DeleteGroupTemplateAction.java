/*
 * Builds an action with id 156 whose body is the group template id as decimal text. No
 * GroupTemplate object is set, so the inherited template field stays null and is parceled as null.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteGroupTemplateAction extends GroupTemplateAction {

    public DeleteGroupTemplateAction(int groupTemplateId) {
        super((short) 156, groupTemplateId);
        setBody(String.valueOf(groupTemplateId));
    }

    /**
     * All state is read by GroupTemplateAction.
     */
    private DeleteGroupTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DeleteGroupTemplateAction> CREATOR
            = new Parcelable.Creator<DeleteGroupTemplateAction>() {

        @Override
        public DeleteGroupTemplateAction createFromParcel(Parcel in) {
            return new DeleteGroupTemplateAction(in);
        }

        @Override
        public DeleteGroupTemplateAction[] newArray(int size) {
            return new DeleteGroupTemplateAction[size];
        }

    };

}
