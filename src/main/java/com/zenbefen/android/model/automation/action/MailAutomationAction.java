/*
 * A mail notification action that stores a subject and reuses the base class message. The subject
 * stands in for the title, so code working on the title through the base type reads and writes the
 * subject. copy and the Parcel round-trip both carry the message and the subject.
 */
package com.zenbefen.android.model.automation.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.automation.ActionType;
import com.zenbefen.android.model.automation.BaseAutomationAction;

public final class MailAutomationAction extends BaseNotificationAutomationAction {

    private String subject;

    public MailAutomationAction() {
        super(ActionType.MAIL);
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The title getter returns the subject field, so getTitle and getSubject always agree.
     */
    @Override
    public String getTitle() {
        return subject;
    }

    /**
     * Besides the base class check on exact class and message, the subject must also match.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        if (!super.equals(object)) return false;

        MailAutomationAction that = (MailAutomationAction) object;

        return subject != null ? subject.equals(that.subject) : that.subject == null;

    }

    /**
     * Folds the subject into the message hash. With a null message the base gives 0, so the result
     * is just the subject's hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        return result;
    }

    /**
     * Valid only when both the message and the subject are non-empty.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(subject);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Setting the title overwrites the subject.
     */
    @Override
    public void setTitle(String title) {
        this.subject = title;
    }

    /**
     * Returns a new action through the copy constructor with the same message and subject.
     */
    @Override
    protected BaseAutomationAction copy() {
        return new MailAutomationAction(this);
    }

    //////////////////////////////////////////////////////////
    // Parcelable
    //////////////////////////////////////////////////////////

    protected MailAutomationAction(MailAutomationAction anotherInstance) {
        // The action type is fixed to MAIL here, and the message is copied by the base
        // constructor.
        super(ActionType.MAIL, anotherInstance);
        this.subject = anotherInstance.subject;
    }

    /**
     * The base constructor reads base fields and the message, so the subject must be read last to
     * match writeToParcel.
     */
    private MailAutomationAction(Parcel in) {
        super(in);
        this.subject = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.subject);
    }

    public static final Parcelable.Creator<MailAutomationAction> CREATOR = new Parcelable.Creator<MailAutomationAction>() {
        public MailAutomationAction createFromParcel(Parcel in) {
            return new MailAutomationAction(in);
        }

        public MailAutomationAction[] newArray(int size) {
            return new MailAutomationAction[size];
        }
    };
}
