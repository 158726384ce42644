/*
 * Builds an action with id 154 for a new group template. The action holds the object returned by
 * GroupTemplateFactory.createCopy, while the body is the create-mode JSON of the template passed
 * in. Parcel handling comes from GroupTemplateAction.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.widget.weltera.GroupTemplate;
import com.zenbefen.android.model.widget.weltera.GroupTemplateFactory;

import json.GsonHelper;

public class CreateGroupTemplateAction extends GroupTemplateAction {

    public CreateGroupTemplateAction(GroupTemplate groupTemplate) {
        super((short) 154, groupTemplate.getId());

        setGroupTemplate(GroupTemplateFactory.createCopy(groupTemplate));
        // Serializes the argument rather than the stored result of createCopy, so the body
        // reflects the template as given to the constructor.
        setBody(GsonHelper.getCreateGson().toJson(groupTemplate));
    }

    private CreateGroupTemplateAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CreateGroupTemplateAction> CREATOR
            = new Parcelable.Creator<CreateGroupTemplateAction>() {

        @Override
        public CreateGroupTemplateAction createFromParcel(Parcel in) {
            return new CreateGroupTemplateAction(in);
        }

        @Override
        public CreateGroupTemplateAction[] newArray(int size) {
            return new CreateGroupTemplateAction[size];
        }

    };

}
