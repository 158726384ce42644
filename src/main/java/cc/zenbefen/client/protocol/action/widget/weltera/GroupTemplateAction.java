/*
 * Adds an optional GroupTemplate to the id-only template base. The constructor clones a given
 * template, and the parcel carries it after the id. The static getTemplate gives callers holding a
 * plain ServerAction the template, or null for other types and for actions built without one.
 */
package cc.zenbefen.client.protocol.action.widget.weltera;

import android.os.Parcel;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

public abstract class GroupTemplateAction extends AbstractGroupTemplateAction {

    private final GroupTemplate groupTemplate;

    public GroupTemplateAction(short action, long templateId, GroupTemplate groupTemplate) {
        super(action, templateId);
        // Null is accepted and kept, since delete actions pass no template; clone is only called
        // on a non-null template.
        this.groupTemplate = groupTemplate == null ? null : GroupTemplate.clone(groupTemplate);
    }

    public static GroupTemplate getTemplate(ServerAction serverAction) {
        if (serverAction instanceof GroupTemplateAction) {
            return ((GroupTemplateAction) serverAction).getGroupTemplate();
        }
        return null;
    }

    public GroupTemplate getGroupTemplate() {
        return groupTemplate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(groupTemplate, flags);
    }

    /**
     * The template is read after the id because writeToParcel writes it after super's fields; it
     * may be null.
     */
    protected GroupTemplateAction(Parcel parcel) {
        super(parcel);
        groupTemplate = parcel.readParcelable(GroupTemplate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
