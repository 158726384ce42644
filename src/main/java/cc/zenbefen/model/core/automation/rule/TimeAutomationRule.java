/*
 * Automation rule of type TIME that adds a TimeTrigger to the base actions and includes it in
 * parceling, copying, equality and hashing.
 */
package cc.zenbefen.model.core.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.RuleType;
import cc.zenbefen.model.core.automation.trigger.TimeTrigger;

public final class TimeAutomationRule extends BaseAutomationRule {

    /**
     * Parcel uses this to rebuild instances by way of the private Parcel constructor.
     */
    public static final Parcelable.Creator<TimeAutomationRule> CREATOR = new Parcelable.Creator<TimeAutomationRule>() {
        @Override
        public TimeAutomationRule createFromParcel(Parcel source) {
            return new TimeAutomationRule(source);
        }

        @Override
        public TimeAutomationRule[] newArray(int size) {
            return new TimeAutomationRule[size];
        }
    };
    /**
     * A default trigger, so create can set days and keep the default time when the template's time
     * is null.
     */
    private TimeTrigger trigger = new TimeTrigger();

    public TimeAutomationRule() {
        super(RuleType.TIME);
    }

    /**
     * Builds a new trigger and copies the source's state into it with set, so the two rules never
     * share a trigger.
     */
    public TimeAutomationRule(TimeAutomationRule another) {
        super(another);
        this.trigger = new TimeTrigger();
        this.trigger.set(another.trigger);
    }

    /**
     * The trigger is read only after the base type and actions, matching writeToParcel.
     */
    private TimeAutomationRule(Parcel in) {
        super(in);
        this.trigger = in.readParcelable(TimeTrigger.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The trigger follows the base fields, the order the Parcel constructor reads them back.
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
        TimeAutomationRule that = (TimeAutomationRule) o;
        // Treats two null triggers as equal and otherwise defers to TimeTrigger.equals.
        return trigger != null ? trigger.equals(that.trigger) : that.trigger == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the trigger into the base hash, consistent with equals.
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        return result;
    }

    public TimeTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(TimeTrigger trigger) {
        this.trigger = trigger;
    }
}
