/*
 * Concrete MOBILE_APPLY_HEADER_PRESET header action, created either without a page or for one
 * given page, with a freshly created app Gson for each instance; all state and parceling come from
 * AbstractHeaderAction.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.header.Header;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class ApplyHeaderPresetAction extends AbstractHeaderAction {

    public ApplyHeaderPresetAction(long templateId, boolean blueprint, Header header) {
        // Passes pageId -1 and a null pageType, so the body carries no page fields and getPageId
        // returns -1.
        super(Action.MOBILE_APPLY_HEADER_PRESET, GsonFactory.createAppGson(), templateId, -1, null, blueprint, header);
    }

    public ApplyHeaderPresetAction(long templateId, int pageId, PageType pageType, boolean blueprint, Header header) {
        super(Action.MOBILE_APPLY_HEADER_PRESET, GsonFactory.createAppGson(), templateId, pageId, pageType, blueprint, header);
    }

    /**
     * Reads back only the AbstractHeaderAction state.
     */
    private ApplyHeaderPresetAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<ApplyHeaderPresetAction> CREATOR = new Parcelable.Creator<ApplyHeaderPresetAction>() {
        @Override
        public ApplyHeaderPresetAction createFromParcel(Parcel in) {
            return new ApplyHeaderPresetAction(in);
        }

        @Override
        public ApplyHeaderPresetAction[] newArray(int size) {
            return new ApplyHeaderPresetAction[size];
        }
    };
}
