/*
 * Group template for GroupMode.UNKNOWN; it adds no fields to GroupTemplate, so copying and
 * parceling go entirely through the base class.
 */
package cc.zenbefen.model.core.widget.weltera.groups;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.model.core.widget.weltera.GroupMode;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

public class UnknownGroupTemplate extends GroupTemplate {

    public static final Parcelable.Creator<UnknownGroupTemplate> CREATOR =
            new Parcelable.Creator<UnknownGroupTemplate>() {
                public UnknownGroupTemplate createFromParcel(Parcel source) {
                    return new UnknownGroupTemplate(source);
                }

                public UnknownGroupTemplate[] newArray(int size) {
                    return new UnknownGroupTemplate[size];
                }
            };

    public UnknownGroupTemplate(long id) {
        super(id, GroupMode.UNKNOWN);
    }

    public UnknownGroupTemplate() {
        super(GroupMode.UNKNOWN);
    }

    /**
     * Accepts any GroupTemplate and copies only its base fields.
     */
    public UnknownGroupTemplate(GroupTemplate value) {
        super(value);
    }

    private UnknownGroupTemplate(Parcel in) {
        super(in);
    }

    @Override
    public Group createGroup(int id) {
        Group group = new Group(0, 1);
        group.setId(id);
        group.setTemplateId(getId());
        return group;
    }
}
