/*
 * Base for page actions that remember which template, page and page type they target, so code
 * holding only a ServerAction can read these back through the static helpers. The three values are
 * kept outside the JSON body. They survive parceling because they are appended after
 * ServerAction's own data, in an order the parcel constructor must read back identically.
 */
package com.zenbefen.android.model.protocol.action.page;

import android.os.Parcel;

import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerAction;

public abstract class AbstractPageAction extends ServerAction {

    private final int templateId;
    private final int pageId;
    private final PageType pageType;

    /**
     * Returns -1 for any action that is not a page action, including null, since instanceof is
     * false for null.
     */
    public static int getPageId(ServerAction action) {
        if (action instanceof AbstractPageAction) {
            return ((AbstractPageAction) action).getPageId();
        }
        return -1;
    }

    public static PageType getPageType(ServerAction action) {
        if (action instanceof AbstractPageAction) {
            return ((AbstractPageAction) action).getPageType();
        }
        // Falls back to DEVICE_INFO_TAB for non-page actions, so this helper does not return null
        // for them.
        return PageType.DEVICE_INFO_TAB;
    }

    public static int getTemplateId(ServerAction action) {
        if (action instanceof AbstractPageAction) {
            return ((AbstractPageAction) action).getTemplateId();
        }
        return -1;
    }

    public AbstractPageAction(short action, int templateId, int pageId, PageType pageType) {
        super(action);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The write order templateId, pageId, pageType must match the reads in the parcel
        // constructor; subclasses append their own fields after these.
        parcel.writeInt(this.templateId);
        parcel.writeInt(this.pageId);
        parcel.writeSerializable(pageType);
    }

    public int getPageId() {
        return pageId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public PageType getPageType() {
        return pageType;
    }

    protected AbstractPageAction(Parcel parcel) {
        super(parcel);
        this.templateId = parcel.readInt();
        this.pageId = parcel.readInt();
        this.pageType = (PageType) parcel.readSerializable();
    }

}
