package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

/**
 * A push notification action with its own title field on top of the base class message. equals,
 * hashCode and isValid each combine the title with the base message logic. copy and the Parcel
 * round-trip both carry the message and the title.
 */
public final class PushAutomationAction extends BaseNotificationAutomationAction {

    private String title;

    public PushAutomationAction() {
        super(ActionType.PUSH);
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Besides the base class check on exact class and message, the title must also match.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        if (!super.equals(object)) return false;

        PushAutomationAction that = (PushAutomationAction) object;

        return title != null ? title.equals(that.title) : that.title == null;

    }

    /**
     * Folds the title into the message hash, as the mail action does with its subject.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    /**
     * The title is checked first, so with an empty title the message is never examined. Both must
     * be non-empty.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && super.isValid();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns a new action through the copy constructor with the same message and title.
     */
    @Override
    protected BaseAutomationAction copy() {
        return new PushAutomationAction(this);
    }

    //////////////////////////////////////////////////////////
    // Parcelable
    //////////////////////////////////////////////////////////

    protected PushAutomationAction(PushAutomationAction anotherInstance) {
        // The action type is fixed to PUSH, and the message is copied by the base constructor.
        super(ActionType.PUSH, anotherInstance);
        this.title = anotherInstance.title;
    }

    /**
     * Reads base fields and the message through super first, then the title, matching
     * writeToParcel.
     */
    private PushAutomationAction(Parcel in) {
        super(in);
        this.title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<PushAutomationAction> CREATOR = new Parcelable.Creator<PushAutomationAction>() {
        public PushAutomationAction createFromParcel(Parcel in) {
            return new PushAutomationAction(in);
        }

        public PushAutomationAction[] newArray(int size) {
            return new PushAutomationAction[size];
        }
    };


}
