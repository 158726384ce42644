/*
 * Holds the rule type and ordered action list that the DataStream, SunTime, Time and Scene
 * subclasses share, and gives them common Parcel, copy and equality logic to extend. Subclasses
 * call the Parcel constructor and writeToParcel first and then read or write their own trigger, so
 * the base fields always come first in a parcel. The static create builds a concrete rule from a
 * matching template, and clone deep-copies a rule through the subclass copy constructors. After
 * Gson deserialization, postProcessGson drops actions with no type.
 */
package cc.zenbefen.model.core.automation.rule;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import cc.zenbefen.model.core.automation.RuleType;
import cc.zenbefen.model.core.automation.action.BaseAutomationAction;
import cc.zenbefen.model.core.automation.template.rule.BaseAutomationRuleTemplate;
import cc.zenbefen.model.core.automation.template.rule.DataStreamAutomationRuleTemplate;
import cc.zenbefen.model.core.automation.template.rule.SceneAutomationRuleTemplate;
import cc.zenbefen.model.core.automation.template.rule.SunTimeAutomationRuleTemplate;
import cc.zenbefen.model.core.automation.template.rule.TimeAutomationRuleTemplate;
import cc.zenbefen.model.core.automation.template.trigger.DataStreamTriggerTemplate;
import cc.zenbefen.model.core.automation.template.trigger.SunTimeTriggerTemplate;
import cc.zenbefen.model.core.automation.template.trigger.TimeTriggerTemplate;
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger;
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger;
import cc.zenbefen.model.core.automation.trigger.TimeTrigger;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class BaseAutomationRule implements Parcelable {

    /**
     * May be null; in a parcel a null type travels as -1.
     */
    private final RuleType type;
    /**
     * Order matters, because equals and hashCode compare the actions element by element in
     * sequence.
     */
    private final ArrayList<BaseAutomationAction> actions;

    /**
     * Starts with an empty action list; each subclass passes its own fixed RuleType.
     */
    public BaseAutomationRule(RuleType type) {
        this.type = type;
        this.actions = new ArrayList<>();
    }

    protected BaseAutomationRule(Parcel in) {
        // Read order must mirror writeToParcel: the type int first, then the action list. A value
        // of -1 means a null type, and any other value indexes RuleType.values(), so an ordinal of
        // 2 maps back to the third constant; writer and reader must share the same constant order.
        int tensInt = in.readInt();
        this.type = tensInt == -1 ? null : RuleType.values()[tensInt];
        this.actions = new ArrayList<>();
        in.readList(this.actions, BaseAutomationAction.class.getClassLoader());
    }

    /**
     * Deep copy: each action is duplicated through copy(), so editing the copy's actions leaves
     * the source untouched, while the type is carried over as it is.
     */
    protected BaseAutomationRule(BaseAutomationRule another) {
        this.type = another.type;
        this.actions = new ArrayList<>(another.actions.size());
        for (BaseAutomationAction action : another.actions) {
            this.actions.add(action.copy());
        }
    }

    /**
     * Dispatches on the runtime subclass to its copy constructor. A rule of any other subclass is
     * returned as the same instance, and null returns null because instanceof is false for null.
     */
    public static BaseAutomationRule clone(BaseAutomationRule rule) {
        if (rule instanceof DataStreamAutomationRule) {
            return new DataStreamAutomationRule((DataStreamAutomationRule) rule);
        } else if (rule instanceof SunTimeAutomationRule) {
            return new SunTimeAutomationRule((SunTimeAutomationRule) rule);
        } else if (rule instanceof TimeAutomationRule) {
            return new TimeAutomationRule((TimeAutomationRule) rule);
        } else if (rule instanceof SceneAutomationRule) {
            return new SceneAutomationRule((SceneAutomationRule) rule);
        }
        return rule;
    }

    /**
     * Builds a new rule whose class matches the template's subclass, and returns null for a null
     * or unrecognized template. Actions are added by reference, so the new rule shares action
     * objects with the template. Trigger fields are written into the default trigger the new rule
     * already holds, and a null template trigger leaves those defaults as they are.
     */
    public static BaseAutomationRule create(BaseAutomationRuleTemplate rule) {
        BaseAutomationRule newRule = null;
        if (rule instanceof DataStreamAutomationRuleTemplate) {
            DataStreamAutomationRule dataStreamAutomationRule = new DataStreamAutomationRule();
            Collections.addAll(dataStreamAutomationRule.getActions(), rule.getActions());
            DataStreamTrigger trigger = dataStreamAutomationRule.getTrigger();
            DataStreamTriggerTemplate other = ((DataStreamAutomationRuleTemplate) rule).getTrigger();
            if (other != null) {
                // A null condition keeps the default trigger's condition, while the data stream id
                // is copied even when it is null.
                if (other.getCondition() != null) {
                    trigger.setCondition(other.getCondition());
                }
                trigger.setDataStreamId(other.getDataStreamId());
            }
            newRule = dataStreamAutomationRule;
        } else if (rule instanceof SunTimeAutomationRuleTemplate) {
            SunTimeAutomationRule sunTimeAutomationRule = new SunTimeAutomationRule();
            Collections.addAll(sunTimeAutomationRule.getActions(), rule.getActions());
            SunTimeTrigger trigger = sunTimeAutomationRule.getTrigger();
            SunTimeTriggerTemplate other = ((SunTimeAutomationRuleTemplate) rule).getTrigger();
            if (other != null) {
                // Days, time and type are all copied unconditionally, nulls included.
                trigger.setDays(other.getDays());
                trigger.setTime(other.getTime());
                trigger.setType(other.getType());
            }
            newRule = sunTimeAutomationRule;
        } else if (rule instanceof TimeAutomationRuleTemplate) {
            TimeAutomationRule timeAutomationRule = new TimeAutomationRule();
            Collections.addAll(timeAutomationRule.getActions(), rule.getActions());
            TimeTrigger trigger = timeAutomationRule.getTrigger();
            TimeTriggerTemplate other = ((TimeAutomationRuleTemplate) rule).getTrigger();
            if (other != null) {
                trigger.setDays(other.getDays());
                // Days are always copied, but a null time keeps the default trigger's time.
                if (other.getTime() != null) {
                    trigger.setTime(other.getTime());
                }
            }
            newRule = timeAutomationRule;
        } else if (rule instanceof SceneAutomationRuleTemplate) {
            SceneAutomationRule sceneAutomationRule = new SceneAutomationRule();
            // Scene rules carry no trigger, so only the actions are taken over.
            Collections.addAll(sceneAutomationRule.getActions(), rule.getActions());
            newRule = sceneAutomationRule;
        }

        return newRule;
    }

    // Removes actions that have no type after deserialization.
    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // Collection.removeIf exists only from API 24 (N); older devices fall back to an explicit
        // iterator, whose remove deletes in place without a ConcurrentModificationException. Both
        // branches apply the same null-type test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            actions.removeIf(new ActionWithoutTypePredicate());
        } else {
            for (Iterator<BaseAutomationAction> iterator = actions.iterator(); iterator.hasNext(); ) {
                BaseAutomationAction action = iterator.next();
                if (action.getType() == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The null-type test shared by ActionWithoutTypePredicate and the removal in postProcessGson.
     */
    public static boolean isTypeMissing(BaseAutomationAction action) {
        return action.getType() == null;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes first, as its ordinal or -1 for null; the Parcel constructor expects
        // exactly this order, and subclasses append their trigger after it.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // writeList records each element's class, which the reading side resolves with
        // BaseAutomationAction's class loader.
        dest.writeList(this.actions);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so rules of different subclasses are never equal, even
        // with the same type and actions.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseAutomationRule rule = (BaseAutomationRule) o;
        if (type != rule.type) {
            return false;
        }
        // ArrayList equality: same size and equal actions in the same order.
        return Objects.equals(actions, rule.actions);
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, using the usual 31 multiplier, so equal
        // rules get equal hashes.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (actions != null ? actions.hashCode() : 0);
        return result;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this rule's equality and
     * hash.
     */
    public ArrayList<BaseAutomationAction> getActions() {
        return this.actions;
    }

    public RuleType getType() {
        return this.type;
    }
}
