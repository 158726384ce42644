/*
 * Base for server actions that address one page: it holds a template id, page id, page type and
 * blueprint flag, all fixed at construction. writeToParcel appends these four values after the
 * ServerAction data, and the Parcel constructor reads them back in the same order, so subclasses
 * that add fields append after them. The static helpers accept any ServerAction and return the
 * stored value, or a fallback when the action is not a page action.
 */
package cc.zenbefen.client.protocol.action.page;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.PageType;

import app.util2.ParcelUtils;

public abstract class AbstractPageAction extends ServerAction {

    private final long templateId;
    private final int pageId;
    private final PageType pageType;
    private final boolean isBlueprint;

    public AbstractPageAction(short op, long templateId, int pageId, PageType pageType, boolean isBlueprint) {
        super(op);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.isBlueprint = isBlueprint;
    }

    /**
     * Callers can pass any ServerAction; anything that is not an AbstractPageAction yields -1.
     */
    public static int getPageId(ServerAction serverAction) {
        if (serverAction instanceof AbstractPageAction) {
            AbstractPageAction abstractPageAction = (AbstractPageAction) serverAction;
            return abstractPageAction.getPageId();
        }
        return -1;
    }

    /**
     * The fallback for a non-page action is DEVICE_INFO_TAB, never null.
     */
    public static PageType getPageType(ServerAction serverAction) {
        if (serverAction instanceof AbstractPageAction) {
            AbstractPageAction abstractPageAction = (AbstractPageAction) serverAction;
            return abstractPageAction.getPageType();
        }
        return PageType.DEVICE_INFO_TAB;
    }

    public static long getTemplateId(ServerAction serverAction) {
        if (serverAction instanceof AbstractPageAction) {
            AbstractPageAction abstractPageAction = (AbstractPageAction) serverAction;
            return abstractPageAction.getTemplateId();
        }
        return -1;
    }

    public static boolean isBlueprint(ServerAction serverAction) {
        if (serverAction instanceof AbstractPageAction) {
            AbstractPageAction abstractPageAction = (AbstractPageAction) serverAction;
            return abstractPageAction.isBlueprint();
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: superclass data, then long,
        // int, serializable, boolean.
        super.writeToParcel(dest, flags);
        dest.writeLong(templateId);
        dest.writeInt(pageId);
        // The enum goes through Java serialization, not an ordinal.
        dest.writeSerializable(pageType);
        ParcelUtils.writeBoolean(dest, isBlueprint);
    }

    public int getPageId() {
        return pageId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public boolean isBlueprint() {
        return isBlueprint;
    }

    public PageType getPageType() {
        return pageType;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so a change to either method must
     * be mirrored in the other.
     */
    protected AbstractPageAction(Parcel in) {
        super(in);
        this.templateId = in.readLong();
        this.pageId = in.readInt();
        this.pageType = (PageType) in.readSerializable();
        this.isBlueprint = ParcelUtils.readBoolean(in);
    }
}
