/*
 * Automation rule of type DS that pairs the base rule's actions with a DataStreamTrigger and adds
 * that trigger to parceling, copying, equality and hashing.
 */
package cc.zenbefen.model.core.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.RuleType;
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger;

public class DataStreamAutomationRule extends BaseAutomationRule {

    /**
     * Parcel uses this to rebuild instances; it delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<DataStreamAutomationRule> CREATOR =
            new Parcelable.Creator<DataStreamAutomationRule>() {
                @Override
                public DataStreamAutomationRule createFromParcel(Parcel source) {
                    return new DataStreamAutomationRule(source);
                }

                @Override
                public DataStreamAutomationRule[] newArray(int size) {
                    return new DataStreamAutomationRule[size];
                }
            };
    /**
     * A default trigger, so a new rule starts with one that create can fill in place.
     */
    private DataStreamTrigger trigger = new DataStreamTrigger();

    public DataStreamAutomationRule() {
        super(RuleType.DS);
    }

    /**
     * Base fields are read first and then the trigger, matching the order writeToParcel writes
     * them.
     */
    private DataStreamAutomationRule(Parcel in) {
        super(in);
        this.trigger = in.readParcelable(DataStreamTrigger.class.getClassLoader());
    }

    /**
     * Copies the state into a new trigger via set, so the copy never shares its trigger object
     * with the source.
     */
    public DataStreamAutomationRule(DataStreamAutomationRule another) {
        super(another);
        this.trigger = new DataStreamTrigger();
        this.trigger.set(another.trigger);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the type and actions the base class has already put in the parcel.
        dest.writeParcelable(this.trigger, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DataStreamAutomationRule that = (DataStreamAutomationRule) o;
        // Null-safe: two rules whose triggers are both null count as equal on this field.
        return trigger != null ? trigger.equals(that.trigger) : that.trigger == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Extends the base hash with the trigger, matching the fields equals compares.
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        return result;
    }

    public DataStreamTrigger getTrigger() {
        return trigger;
    }

    /**
     * Accepts null, since equals and hashCode both tolerate a null trigger.
     */
    public void setTrigger(DataStreamTrigger trigger) {
        this.trigger = trigger;
    }
}
