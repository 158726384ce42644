/*
 * Builds the request, with action code 62, that saves changes to a page, sending the template id,
 * the page type name and the full page as Gson JSON. It keeps its own copy of the template id
 * alongside the one held by AbstractPageAction, and parcels that copy after the base fields.
 */
package com.zenbefen.android.model.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.Page;
import com.zenbefen.android.model.enums.PageType;

import json.JsonObjectBuilder;

import serialization.GsonHelper;

public class EditPageAction extends AbstractPageAction {

    /**
     * Separate from the superclass's private templateId; the overriding getTemplateId returns this
     * copy.
     */
    private final int templateId;

    public EditPageAction(int templateId, PageType pageType, Page page) {
        super((short) 62, templateId, page.getId(), pageType);
        this.templateId = templateId;
        JsonObjectBuilder builder = new JsonObjectBuilder();
        builder.putInt("templateId", templateId);
        builder.putString("pageType", pageType.name());
        builder.put("page", GsonHelper.getPageGson().toJsonTree(page));
        setBody(builder.build().toString());
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the base fields, so the parcel constructor must read it only after
        // super(parcel) has consumed them.
        parcel.writeInt(templateId);
    }

    protected EditPageAction(Parcel parcel) {
        super(parcel);
        this.templateId = parcel.readInt();
    }

    public static final Parcelable.Creator<EditPageAction> CREATOR = new Parcelable.Creator<EditPageAction>() {
        @Override
        public EditPageAction createFromParcel(Parcel parcel) {
            return new EditPageAction(parcel);
        }

        @Override
        public EditPageAction[] newArray(int size) {
            return new EditPageAction[size];
        }
    };

}
