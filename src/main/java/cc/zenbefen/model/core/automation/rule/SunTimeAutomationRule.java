/*
 * Automation rule created with RuleType.SUNSET that adds a SunTimeTrigger to the base actions and
 * includes it in parceling, copying, equality and hashing.
 */
package cc.zenbefen.model.core.automation.rule;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.RuleType;
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger;

public final class SunTimeAutomationRule extends BaseAutomationRule {

    /**
     * Parcel uses this to rebuild instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<SunTimeAutomationRule> CREATOR = new Parcelable.Creator<SunTimeAutomationRule>() {
        @Override
        public SunTimeAutomationRule createFromParcel(Parcel source) {
            return new SunTimeAutomationRule(source);
        }

        @Override
        public SunTimeAutomationRule[] newArray(int size) {
            return new SunTimeAutomationRule[size];
        }
    };
    /**
     * A default trigger that create fills in place from a template's days, time and type.
     */
    private SunTimeTrigger trigger = new SunTimeTrigger();

    public SunTimeAutomationRule() {
        super(RuleType.SUNSET);
    }

    /**
     * The source trigger's state moves into a fresh trigger through set, so the two rules stay
     * independent.
     */
    public SunTimeAutomationRule(SunTimeAutomationRule another) {
        super(another);
        this.trigger = new SunTimeTrigger();
        this.trigger.set(another.trigger);
    }

    /**
     * Reads the trigger after the base fields, in the same order writeToParcel writes them.
     */
    private SunTimeAutomationRule(Parcel in) {
        super(in);
        this.trigger = in.readParcelable(SunTimeTrigger.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended after the type and actions the base class has already written.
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
        SunTimeAutomationRule that = (SunTimeAutomationRule) o;
        // Null-safe comparison: two null triggers count as equal.
        return trigger != null ? trigger.equals(that.trigger) : that.trigger == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds the trigger to the base hash, mirroring the fields equals checks.
        result = 31 * result + (trigger != null ? trigger.hashCode() : 0);
        return result;
    }

    public SunTimeTrigger getTrigger() {
        return trigger;
    }

    public void setTrigger(SunTimeTrigger trigger) {
        this.trigger = trigger;
    }
}
