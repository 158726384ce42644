/*
 * Push notification action with a title on top of the message and receivers set through
 * BaseNotificationAutomationAction. It mirrors the mail action's structure. The title feeds
 * validation, equality and hashing, and it is appended after the superclass state when the action
 * is parcelled.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.automation.ActionType;

import java.util.Objects;

public final class PushAutomationAction extends BaseNotificationAutomationAction {

    private String title;

    public PushAutomationAction() {
        super(ActionType.PUSH);
    }

    /**
     * Used by copy(). The copied title reference is immutable, so sharing it is harmless.
     */
    protected PushAutomationAction(PushAutomationAction source) {
        super(ActionType.PUSH, source);
        this.title = source.title;
    }

    public PushAutomationAction(String title, String body) {
        super(ActionType.PUSH);
        this.title = title;
        setMessage(body);
    }

    /**
     * Also fills the inherited receivers list from the given ids.
     */
    public PushAutomationAction(String title, String body, long[] receivers) {
        super(ActionType.PUSH);
        this.title = title;
        setMessage(body);
        setReceivers(receivers);
    }

    /**
     * Field order must match writeToParcel: superclass state, then the title.
     */
    private PushAutomationAction(Parcel in) {
        super(in);
        title = in.readString();
    }

    public static final Parcelable.Creator<PushAutomationAction> CREATOR = new Parcelable.Creator<PushAutomationAction>() {
        @Override
        public PushAutomationAction createFromParcel(Parcel in) {
            return new PushAutomationAction(in);
        }

        @Override
        public PushAutomationAction[] newArray(int size) {
            return new PushAutomationAction[size];
        }
    };

    @Override
    public BaseAutomationAction copy() {
        return new PushAutomationAction(this);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean isValid() {
        // The title is tested first, so an empty title short-circuits before the superclass checks
        // run.
        return !TextUtils.isEmpty(title) && super.isValid();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        // Inherited fields must match before the titles are compared.
        if (!super.equals(o))
            return false;

        PushAutomationAction action = (PushAutomationAction) o;
        return Objects.equals(title, action.title);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null title contributes 0. For example, a superclass hash h and title hash t give 31*h
        // + t.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first so the private Parcel constructor can read in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
    }
}
