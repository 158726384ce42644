/*
 * Base for group template actions: it keeps a fixed template id plus an optional GroupTemplate
 * that subclasses set during construction, and parcels both after the ServerAction data.
 * getTemplateId lets callers take the id from any ServerAction without knowing its subclass.
 */
package com.zenbefen.android.model.protocol.action.widget.weltera;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

public abstract class GroupTemplateAction extends ServerAction {

    private final int groupTemplateId;
    private GroupTemplate groupTemplate;

    public GroupTemplateAction(short id, int groupTemplateId) {
        super(id);
        this.groupTemplateId = groupTemplateId;
    }

    /**
     * Returns -1 for actions of any other type and for null.
     */
    public static int getTemplateId(ServerAction action) {
        if (action instanceof GroupTemplateAction) {
            return ((GroupTemplateAction) action).getGroupTemplateId();
        }
        return -1;
    }

    public GroupTemplate getGroupTemplate() {
        return groupTemplate;
    }

    public int getGroupTemplateId() {
        return groupTemplateId;
    }

    protected void setGroupTemplate(GroupTemplate groupTemplate) {
        this.groupTemplate = groupTemplate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupTemplateId);
        // The template may be null, as in the delete subclass; writeParcelable records the null
        // and readParcelable gives null back for it.
        dest.writeParcelable(groupTemplate, flags);
    }

    protected GroupTemplateAction(Parcel in) {
        super(in);
        this.groupTemplateId = in.readInt();
        this.groupTemplate = in.readParcelable(GroupTemplate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
