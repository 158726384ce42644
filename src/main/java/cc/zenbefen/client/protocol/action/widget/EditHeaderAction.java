/*
 * Builds the request that edits a header. It passes the action type, the Gson from
 * createAppGsonExcludeExpose, the ids, the blueprint flag and the header to the superclass, and
 * sets no body of its own. The first constructor is for a header with no page and passes -1 and
 * null for page id and type; the second passes the page's values. Parceling is left wholly to the
 * superclass.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.widget.header.Header;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class EditHeaderAction extends AbstractHeaderAction {

    public EditHeaderAction(long projectId, boolean isBlueprint, Header header) {
        super(Action.MOBILE_EDIT_HEADER, GsonFactory.createAppGsonExcludeExpose(), projectId, -1, null, isBlueprint, header);
    }

    public EditHeaderAction(long templateId, int pageId, PageType pageType, boolean isBlueprint, Header header) {
        super(Action.MOBILE_EDIT_HEADER, GsonFactory.createAppGsonExcludeExpose(), templateId, pageId, pageType, isBlueprint, header);
    }

    public static final Parcelable.Creator<EditHeaderAction> CREATOR = new Parcelable.Creator<EditHeaderAction>() {
        @Override
        public EditHeaderAction createFromParcel(Parcel source) {
            return new EditHeaderAction(source);
        }

        @Override
        public EditHeaderAction[] newArray(int size) {
            return new EditHeaderAction[size];
        }
    };

    private EditHeaderAction(Parcel in) {
        super(in);
    }
}
