/*
 * Builds the request, with action code 63, that deletes a page identified by template id, page
 * type and page id. Unlike create and edit, the page is sent as a nested object holding only its
 * id, so page id 7 goes out as "page":{"id":7}.
 */
package com.zenbefen.android.model.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PageType;

import json.JsonObjectBuilder;

public class DeletePageAction extends AbstractPageAction {

    public DeletePageAction(int templateId, PageType pageType, int pageId) {
        super((short) 63, templateId, pageId, pageType);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putInt("templateId", templateId);
        builder.putString("pageType", pageType.name());

        JsonObjectBuilder paegBuilder = new JsonObjectBuilder();
        paegBuilder.putInt("id", pageId);

        builder.put("page", paegBuilder.build());
        setBody(builder.build().toString());
    }

    /**
     * No fields beyond AbstractPageAction's are parceled, so its constructor reads everything.
     */
    protected DeletePageAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<DeletePageAction> CREATOR = new Parcelable.Creator<DeletePageAction>() {
        @Override
        public DeletePageAction createFromParcel(Parcel parcel) {
            return new DeletePageAction(parcel);
        }

        @Override
        public DeletePageAction[] newArray(int size) {
            return new DeletePageAction[size];
        }
    };

}
