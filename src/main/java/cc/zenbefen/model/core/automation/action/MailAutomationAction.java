/*
 * Mail notification action that adds a subject line to the message and receivers set through
 * BaseNotificationAutomationAction. The subject also serves as the generic title. Copying,
 * validation, equality, hashing and parcel writing each run the superclass step first and then
 * handle the subject.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.automation.ActionType;

import java.util.Objects;

public final class MailAutomationAction extends BaseNotificationAutomationAction {

    private String subject;

    public MailAutomationAction() {
        super(ActionType.MAIL);
    }

    /**
     * Used by copy(). The subject reference is shared, which is harmless because String is
     * immutable.
     */
    protected MailAutomationAction(MailAutomationAction source) {
        super(ActionType.MAIL, source);
        this.subject = source.subject;
    }

    public MailAutomationAction(String subject, String body) {
        super(ActionType.MAIL);
        this.subject = subject;
        setMessage(body);
    }

    /**
     * Same as the two-argument form, but it also sets the receivers through the inherited setter.
     */
    public MailAutomationAction(String subject, String body, long[] receivers) {
        super(ActionType.MAIL);
        this.subject = subject;
        setMessage(body);
        setReceivers(receivers);
    }

    /**
     * Reads in the same order writeToParcel writes: superclass state first, then the subject.
     */
    private MailAutomationAction(Parcel in) {
        super(in);
        subject = in.readString();
    }

    /**
     * Android finds this public static field named CREATOR when it rebuilds the action from a
     * Parcel.
     */
    public static final Parcelable.Creator<MailAutomationAction> CREATOR = new Parcelable.Creator<MailAutomationAction>() {
        @Override
        public MailAutomationAction createFromParcel(Parcel in) {
            return new MailAutomationAction(in);
        }

        @Override
        public MailAutomationAction[] newArray(int size) {
            return new MailAutomationAction[size];
        }
    };

    @Override
    public BaseAutomationAction copy() {
        return new MailAutomationAction(this);
    }

    /**
     * The title and the subject are one field, so setTitle and setSubject overwrite the same
     * value.
     */
    @Override
    public String getTitle() {
        return subject;
    }

    @Override
    public void setTitle(String title) {
        this.subject = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public boolean isValid() {
        // Valid only if the superclass checks pass and the subject is neither null nor "".
        return super.isValid() && !TextUtils.isEmpty(subject);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Requires an exact class match, so an action of another type never equals a mail action.
        if (o == null || getClass() != o.getClass())
            return false;

        if (!super.equals(o))
            return false;

        MailAutomationAction action = (MailAutomationAction) o;
        return Objects.equals(subject, action.subject);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the subject into the superclass hash with the usual 31 multiplier. A null subject
        // adds 0.
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor. A parent-first write followed by the
        // subject matches its read order.
        super.writeToParcel(dest, flags);
        dest.writeString(subject);
    }
}
