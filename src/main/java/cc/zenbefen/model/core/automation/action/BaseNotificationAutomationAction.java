/*
 * Shared base for notification-style actions that carry a message text and an array of receiver
 * ids. It appends both fields to the parent's Parcel layout and bases equality on them. Subclasses
 * supply the title through getTitle and setTitle. The TAG constants are placeholder tokens, and
 * TAGS holds their regex-escaped forms in the same order.
 */
package cc.zenbefen.model.core.automation.action;

import android.os.Parcel;
import android.text.TextUtils;

import cc.zenbefen.model.core.automation.ActionType;

import java.util.Objects;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Arrays;

public abstract class BaseNotificationAutomationAction
                                                      extends BaseAutomationAction {

    public static final String TAG_ORGANIZATION_NAME = "{ORG_NAME}";
    public static final String TAG_TEMPLATE_NAME = "{TEMPLATE_NAME}";
    public static final String TAG_DEVICE_NAME = "{DEVICE_NAME}";
    public static final String TAG_TRIGGER_VALUE = "{TRIGGER_VALUE}";
    // Regex-escaped forms of the tags above
    public static final String[] TAGS = new String[]{"\\{ORG_NAME\\}",
            "\\{TEMPLATE_NAME\\}",
            "\\{DEVICE_NAME\\}",
            "\\{TRIGGER_VALUE\\}"};

    private String message;

    /**
     * May be null; equals and hashCode use Arrays helpers, which accept null.
     */
    private long[] receivers;

    BaseNotificationAutomationAction(ActionType type) {
        super(type);
    }

    BaseNotificationAutomationAction(ActionType type, BaseNotificationAutomationAction action) {
        super(type, action);
        this.message = action.message;
        // Cloning gives the copy its own array, so later edits to one action's receivers do not
        // reach the other. ArrayUtils.clone returns null for a null source.
        this.receivers = ArrayUtils.clone(action.receivers);
    }

    BaseNotificationAutomationAction(Parcel in) {
        super(in);

        this.message = in.readString();
        this.receivers = in.createLongArray();
    }

    /**
     * Compares only message and receivers, ignoring type and id. Because of the getClass check,
     * instances of two different subclasses never compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseNotificationAutomationAction that = (BaseNotificationAutomationAction) o;

        return Objects.equals(message, that.message)
                && Arrays.equals(receivers, that.receivers);
    }

    public String getMessage() {
        return message;
    }

    public long[] getReceivers() {
        return receivers;
    }

    public abstract String getTitle();

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal actions get equal hashes.
        int result = Objects.hash(message);
        result = 31 * result + Arrays.hashCode(receivers);
        return result;
    }

    /**
     * An action is valid only when its message is non-null and non-empty; receivers are not
     * checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through in this
     * action.
     */
    public void setReceivers(long[] receivers) {
        this.receivers = receivers;
    }

    public abstract void setTitle(String title);

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's fields first, then message and receivers, matching the order the
        // Parcel constructor reads.
        super.writeToParcel(dest, flags);

        dest.writeString(message);
        dest.writeLongArray(receivers);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
