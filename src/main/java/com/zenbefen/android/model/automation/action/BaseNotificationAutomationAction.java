/*
 * Holds the message shared by notification actions and leaves the title to subclasses, which map
 * it onto a field of their own. equals, hashCode and isValid look only at the message, and
 * subclasses extend each one with their extra field. The Parcel constructor and writeToParcel
 * handle the base state first and the message after it, so subclass fields must come after both.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

public abstract class BaseNotificationAutomationAction extends BaseAutomationAction {

    private String message;

    BaseNotificationAutomationAction(ActionType actionType) {
        super(actionType);
    }

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        BaseNotificationAutomationAction that = (BaseNotificationAutomationAction) object;

        // Because getClass must match exactly, a mail action and a push action with the same
        // message are never equal.
        return message != null ? message.equals(that.message) : that.message == null;

    }

    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }

    /**
     * Valid only when the message is neither null nor empty. Subclasses add their own field to
     * this check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //////////////////////////////////////////////////////////
    // Parcelable
    //////////////////////////////////////////////////////////

    BaseNotificationAutomationAction(Parcel in) {
        // Reads in the order writeToParcel writes: base fields through super first, then the
        // message.
        super(in);
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.message);
    }

    /**
     * Used by subclass copy constructors. The base is built from the given action type, and only
     * the message is taken from the other instance.
     */
    BaseNotificationAutomationAction(ActionType actionType, BaseNotificationAutomationAction anotherInstance) {
        super(actionType);
        this.message = anotherInstance.message;
    }
}
