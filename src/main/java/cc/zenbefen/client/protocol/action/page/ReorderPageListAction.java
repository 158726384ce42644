/*
 * Builds a REORDER_PAGES request that sends an ordered list of page ids for one template and page
 * type. Besides the base page fields, it keeps its own templateId and pageType, and the overridden
 * getters return these copies. Its static helpers hide the inherited ones of the same name and
 * match only reorder actions, with their own fallbacks. The Parcel layout is the base data, then
 * this class's templateId, the pageType ordinal, and the id array, read back in that order.
 */
package cc.zenbefen.client.protocol.action.page;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.PageType;

import app.json.JsonArrayBuilder;
import app.json.JsonObjectBuilder;

public class ReorderPageListAction extends AbstractPageAction {

    /**
     * Stored and returned as the same array reference; no copy is made here.
     */
    private final int[] pageIds;
    private final long templateId;
    private final PageType pageType;

    /**
     * Fallback is a new empty array, never null.
     */
    public static int[] getPageIds(ServerAction serverAction) {
        if (serverAction instanceof ReorderPageListAction) {
            return ((ReorderPageListAction) serverAction).pageIds;
        }
        return new int[0];
    }

    /**
     * Hides AbstractPageAction.getPageType(ServerAction); through this class the fallback is
     * WIDGET and only reorder actions match.
     */
    public static PageType getPageType(ServerAction serverAction) {
        if (serverAction instanceof ReorderPageListAction) {
            return ((ReorderPageListAction) serverAction).pageType;
        }
        return PageType.WIDGET;
    }

    public static long getTemplateId(ServerAction serverAction) {
        if (serverAction instanceof ReorderPageListAction) {
            return ((ReorderPageListAction) serverAction).templateId;
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(templateId);
        // The enum is encoded as its ordinal, with -1 standing for null; for example, ordinal 2 is
        // written as 2 and restored with values()[2], so reading depends on the enum keeping the
        // same declaration order.
        dest.writeInt(pageType == null ? -1 : pageType.ordinal());
        dest.writeIntArray(pageIds);
    }

    public ReorderPageListAction(long templateId, PageType pageType, int[] pageIds, boolean isBlueprint) {
        // The request covers a list of pages, so the single base pageId is 0.
        super(Action.REORDER_PAGES, templateId, 0, pageType, isBlueprint);
        this.pageIds = pageIds;
        this.templateId = templateId;
        this.pageType = pageType;

        JsonObjectBuilder builder = new JsonObjectBuilder()
                .addNumber("templateId", templateId)
                .addString("pageType", pageType.name());

        if (isBlueprint) {
            builder.addBoolean("isBlueprint", Boolean.TRUE);
        }

        // Keeps the array order; for example, ids {3,1,2} become "pageIds":[3,1,2].
        JsonArrayBuilder jsonArrayBuilder = new JsonArrayBuilder();
        for (int pageId : pageIds) {
            jsonArrayBuilder.addNumber(pageId);
        }
        builder.addBuilder("pageIds", jsonArrayBuilder);

        setBody(builder.build().toString());
    }

    @Override
    public long getTemplateId() {
        return templateId;
    }

    public int[] getPageIds() {
        return pageIds;
    }

    @Override
    public PageType getPageType() {
        return pageType;
    }

    private ReorderPageListAction(Parcel in) {
        super(in);
        this.templateId = in.readLong();
        int pageTypeOrdinal = in.readInt();
        // An ordinal outside the enum's range would throw ArrayIndexOutOfBoundsException.
        this.pageType = pageTypeOrdinal == -1 ? null : PageType.values()[pageTypeOrdinal];
        // createIntArray pairs with writeIntArray in writeToParcel.
        this.pageIds = in.createIntArray();
    }

    public static final Parcelable.Creator<ReorderPageListAction> CREATOR = new Parcelable.Creator<ReorderPageListAction>() {
        @Override
        public ReorderPageListAction createFromParcel(Parcel parcel) {
            return new ReorderPageListAction(parcel);
        }

        @Override
        public ReorderPageListAction[] newArray(int i) {
            return new ReorderPageListAction[i];
        }
    };
}
