/*
 * Builds an action with id 155 for changing an existing group template. It stores the result of
 * GroupTemplateFactory.createCopy and sets the body to the update-mode JSON of the argument.
 * Parceling comes from GroupTemplateAction.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.GroupTemplateFactory;

import json.GsonHelper;

public class UpdateGroupTemplateAction extends GroupTemplateAction {

    public UpdateGroupTemplateAction(GroupTemplate groupTemplate) {
        super((short) 155, groupTemplate.getId());

        setGroupTemplate(GroupTemplateFactory.createCopy(groupTemplate));
        // The body and the stored template come from the same argument, but the body is built from
        // the object passed in, not from the stored one.
        setBody(GsonHelper.getUpdateGson().toJson(groupTemplate));
    }

    private UpdateGroupTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<UpdateGroupTemplateAction> CREATOR
            = new Parcelable.Creator<UpdateGroupTemplateAction>() {

        @Override
        public UpdateGroupTemplateAction createFromParcel(Parcel in) {
            return new UpdateGroupTemplateAction(in);
        }

        @Override
        public UpdateGroupTemplateAction[] newArray(int size) {
            return new UpdateGroupTemplateAction[size];
        }

    };

}
