/*
 * Builds the request, with action code 61, that creates a page in a template. The body holds the
 * template id, the page type name and the whole page serialized by GsonHelper's page Gson. The
 * page's own id is also kept as the action's pageId for AbstractPageAction's static helpers.
 */
package com.zenbefen.android.model.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;

import json.JsonObjectBuilder;

import serialization.GsonHelper;

public class CreatePageAction extends AbstractPageAction {

    public CreatePageAction(int templateId, PageType pageType, Page page) {
        super((short) 61, templateId, page.getId(), pageType);
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putInt("templateId", templateId);
        builder.putString("pageType", pageType.name());
        builder.put("page", GsonHelper.getPageGson().toJsonTree(page));
        setBody(builder.build().toString());
    }

    protected CreatePageAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<CreatePageAction> CREATOR = new Parcelable.Creator<CreatePageAction>() {
        @Override
        public CreatePageAction createFromParcel(Parcel parcel) {
            return new CreatePageAction(parcel);
        }

        @Override
        public CreatePageAction[] newArray(int size) {
            return new CreatePageAction[size];
        }
    };

}
