/*
 * Builds the request, with action code 57, that sets a new order for a template's pages of one
 * type, sending the page ids as a JSON array in the order given. It extends ServerAction directly,
 * so AbstractPageAction's helpers return their defaults for it and only ServerAction's state is
 * parceled.
 */
package com.zenbefen.android.model.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;

import json.JsonArrayBuilder;
import json.JsonObjectBuilder;

public class ReorderPageListAction extends ServerAction {

    public ReorderPageListAction(int templateId, PageType pageType, int[] pageIds) {
        super((short) 57);

        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putInt("templateId", templateId);
        builder.putString("pageType", pageType.name());

        JsonArrayBuilder arrayBuilder = new JsonArrayBuilder();
        // The array order is the requested page order, so [5, 2, 9] is sent unchanged, and an
        // empty array yields an empty pageIds list.
        for (int pageId : pageIds) {
            arrayBuilder.add(pageId);
        }
        builder.putArray("pageIds", arrayBuilder);

        setBody(builder.build().toString());
    }

    protected ReorderPageListAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<ReorderPageListAction> CREATOR = new Parcelable.Creator<ReorderPageListAction>() {
        @Override
        public ReorderPageListAction createFromParcel(Parcel parcel) {
            return new ReorderPageListAction(parcel);
        }

        @Override
        public ReorderPageListAction[] newArray(int size) {
            return new ReorderPageListAction[size];
        }
    };

}
