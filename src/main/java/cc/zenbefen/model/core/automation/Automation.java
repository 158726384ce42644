/*
 * Holds one automation: id, name, icon, owner, active flag, last trigger time, an ignore period
 * and a rule that owns the action list and trigger. addAction, updateAction and updateTrigger edit
 * that rule in place, and each does nothing while the rule is null, so setRule must come first.
 * Gson reads the rule from the JSON key automationRule. The copy constructor and the Parcel
 * constructor rebuild the same state, and the Parcel read order must match writeToParcel field for
 * field.
 */
package cc.zenbefen.model.core.automation;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.automation.action.BaseAutomationAction;
import cc.zenbefen.model.core.automation.rule.BaseAutomationRule;
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule;
import cc.zenbefen.model.core.automation.rule.SunTimeAutomationRule;
import cc.zenbefen.model.core.automation.rule.TimeAutomationRule;
import cc.zenbefen.model.core.automation.trigger.BaseTrigger;
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger;
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger;
import cc.zenbefen.model.core.automation.trigger.TimeTrigger;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.time.ZonedDateTime;
import java.util.Objects;

import java.util.ArrayList;

import io.gsonfire.annotations.ExcludeByValue;

public class Automation implements Parcelable {
    public static final int WAIT_ACTION_COUNT_LIMIT = 10;
    public static final String DEFAULT_NAME = "New Automation";

    /**
     * Initial ignorePeriod for instances from the no-arg constructor or createNew; the copy and
     * Parcel constructors overwrite it with the source's value.
     */
    public static final int DEFAULT_IGNORE_PERIOD = 60_000;
    /**
     * Shared zero-length array for callers that need an empty result without allocating.
     */
    public static Automation[] EMPTY = new Automation[0];

    private int id;

    private String name;
    private String icon;
    private ZonedDateTime lastTriggeredAt;

    private long ownerId;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isActive;

    @SerializedName("automationRule")
    private BaseAutomationRule rule;

    private int ignorePeriod = DEFAULT_IGNORE_PERIOD;

    /**
     * Starts as an empty LookupInfoArray, so instances from the no-arg constructor never hand out
     * null here.
     */
    @Expose
    private LookupInfoArray additionalInfoDTOMap = new LookupInfoArray();

    public Automation() {
    }

    /**
     * Builds an active automation named DEFAULT_NAME whose icon is the template id. The rule stays
     * null, so action and trigger edits are ignored until setRule is called.
     */
    public static Automation createNew(String templateId) {
        Automation automation = new Automation();
        automation.setName(DEFAULT_NAME);
        automation.setIcon(templateId);
        automation.setActive(true);
        return automation;
    }

    /**
     * Linear scan that returns the first element whose id matches. It returns null when nothing
     * matches or the varargs array is empty, and elements must be non-null.
     */
    public static Automation find(int id, Automation... automation) {
        for (Automation a : automation) {
            if (a.getId() == id) {
                return a;
            }
        }
        return null;
    }

    // An out-of-range index appends the action to the end
    public void addAction(BaseAutomationAction action, int index) {
        // Without a rule there is no action list to edit, so the call is a no-op.
        if (rule == null) {
            return;
        }
        ArrayList<BaseAutomationAction> actions = rule.getActions();
        // Inserting shifts later actions right: index 0 on [A, B] gives [X, A, B], while index 2
        // or -1 gives [A, B, X].
        if (index >= 0 && index < actions.size()) {
            actions.add(index, action);
        } else {
            actions.add(action);
        }
    }

    /**
     * Compares id, active flag, ignore period, name, icon and rule. Owner, last trigger time and
     * additional info are ignored, so objects differing only there are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Automation that = (Automation) o;
        if (id != that.id) return false;
        if (isActive != that.isActive) return false;
        if (ignorePeriod != that.ignorePeriod) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(icon, that.icon)) return false;
        return Objects.equals(rule, that.rule);
    }

    public LookupInfoArray getAdditionalInfoDTOMap() {
        return additionalInfoDTOMap;
    }

    public String getAsText() {
        return "";
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIgnorePeriod() {
        return ignorePeriod;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public BaseAutomationRule getRule() {
        return rule;
    }

    @Override
    public int hashCode() {
        // Uses id alone, which stays consistent with equals because equal objects always share an
        // id.
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIgnorePeriod(int ignorePeriod) {
        this.ignorePeriod = ignorePeriod;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setRule(BaseAutomationRule rule) {
        this.rule = rule;
    }

    // An out-of-range index appends the action to the end
    public void updateAction(BaseAutomationAction action, int index) {
        // A null rule leaves nothing to replace, so the call returns silently.
        if (rule == null) {
            return;
        }
        ArrayList<BaseAutomationAction> actions = rule.getActions();
        // Removing and then inserting at the same index keeps the list length: index 1 on [A, B,
        // C] gives [A, X, C].
        if (index >= 0 && index < actions.size()) {
            actions.remove(index);
            actions.add(index, action);
        } else {
            actions.add(action);
        }
    }

    /**
     * Copies the trigger into the rule's existing trigger through set, only when rule and trigger
     * are the same kind: data stream, sun time or clock time. A mismatch, a null rule or a null
     * trigger leaves the rule unchanged, because instanceof is false for null.
     */
    public void updateTrigger(BaseTrigger trigger) {
        if (rule instanceof DataStreamAutomationRule) {
            if (trigger instanceof DataStreamTrigger) {
                ((DataStreamAutomationRule) rule).getTrigger().set((DataStreamTrigger) trigger);
            }
        } else if (rule instanceof SunTimeAutomationRule) {
            if (trigger instanceof SunTimeTrigger) {
                ((SunTimeAutomationRule) rule).getTrigger().set((SunTimeTrigger) trigger);
            }
        } else if (rule instanceof TimeAutomationRule) {
            if (trigger instanceof TimeTrigger) {
                ((TimeAutomationRule) rule).getTrigger().set((TimeTrigger) trigger);
            }
        }
    }

    /* Parcelable Implementation */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads fields in this same order; ignorePeriod comes before isActive on
        // both sides, and swapping either side would scramble restored values.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeSerializable(this.lastTriggeredAt);
        dest.writeLong(this.ownerId);
        dest.writeInt(this.ignorePeriod);
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.rule, flags);
        dest.writeParcelable(this.additionalInfoDTOMap, flags);
    }

    /**
     * Copies every field. The rule goes through BaseAutomationRule.clone, while
     * additionalInfoDTOMap is assigned by reference, so both instances share that map.
     */
    public Automation(Automation scene) {
        this.id = scene.id;
        this.name = scene.name;
        this.icon = scene.icon;
        this.lastTriggeredAt = scene.lastTriggeredAt;
        this.ownerId = scene.ownerId;
        this.isActive = scene.isActive;
        this.rule = BaseAutomationRule.clone(scene.rule);
        this.additionalInfoDTOMap = scene.additionalInfoDTOMap;
        this.ignorePeriod = scene.ignorePeriod;
    }

    protected Automation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.lastTriggeredAt = (ZonedDateTime) in.readSerializable();
        this.ownerId = in.readLong();
        this.ignorePeriod = in.readInt();
        this.isActive = in.readByte() != 0;
        this.rule = in.readParcelable(BaseAutomationRule.class.getClassLoader());
        this.additionalInfoDTOMap = in.readParcelable(LookupInfoArray.class.getClassLoader());
    }

    /**
     * Android calls this to rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<Automation> CREATOR = new Parcelable.Creator<Automation>() {
        @Override
        public Automation createFromParcel(Parcel source) {
            return new Automation(source);
        }

        @Override
        public Automation[] newArray(int size) {
            return new Automation[size];
        }
    };
}
