/*
 * Models one automation: an id, name, icon, owner, last trigger time, active flag, ignore period
 * and a rule that holds the actions. The copy constructor duplicates the rule for the four known
 * rule subclasses and shares everything else. It passes between Android components as a
 * Parcelable, with writeToParcel and the Parcel constructor using the same fixed field order.
 * Equality compares id, active flag, ignore period, name, icon and rule, while hashCode uses only
 * the id.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SceneAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;

import ee.a_2;

import java.time.ZonedDateTime;

public class Automation implements Parcelable {

    public static final String DEFAULT_NAME = "New Automation";
    /**
     * Used by the field initializer, so every instance starts with this period, including those
     * made by createNew.
     */
    public static final int DEFAULT_IGNORE_PERIOD = 60_000;

    private int id;
    private String name;
    private String icon;
    private ZonedDateTime lastTriggeredAt;
    private long ownerId;

    private boolean isActive;
    private int ignorePeriod = DEFAULT_IGNORE_PERIOD;

    private BaseAutomationRule automationRule;

    @a_2
    private LookupInfoArray additionalInfoDTOMap = new LookupInfoArray();

    /**
     * Shared zero-length array for callers that need an empty result.
     */
    public static Automation[] EMPTY = new Automation[0];

    public Automation() {

    }

    /**
     * Strings, the time value and primitives are copied directly. The rule is deep-copied when it
     * is one of the four known subclasses, so editing the copy's rule leaves the source's rule
     * unchanged.
     */
    public Automation(Automation automation) {
        this.id = automation.id;
        this.name = automation.name;
        this.icon = automation.icon;
        this.lastTriggeredAt = automation.lastTriggeredAt;
        this.ownerId = automation.ownerId;
        this.isActive = automation.isActive;
        if (automation.automationRule instanceof DataStreamAutomationRule) {
            this.automationRule = new DataStreamAutomationRule(
                    (DataStreamAutomationRule) automation.automationRule);
        } else if (automation.automationRule instanceof SunsetAutomationRule) {
            this.automationRule = new SunsetAutomationRule(
                    (SunsetAutomationRule) automation.automationRule);
        } else if (automation.automationRule instanceof TimeAutomationRule) {
            this.automationRule = new TimeAutomationRule(
                    (TimeAutomationRule) automation.automationRule);
        } else if (automation.automationRule instanceof SceneAutomationRule) {
            this.automationRule = new SceneAutomationRule(
                    (SceneAutomationRule) automation.automationRule);
        } else {
            // Any other rule type, or a null rule, is shared by reference with the source.
            this.automationRule = automation.automationRule;
        }
        // The lookup map is shared, not copied, so a change made through either object shows up in
        // both.
        this.additionalInfoDTOMap = automation.additionalInfoDTOMap;
        this.ignorePeriod = automation.ignorePeriod;
    }

    public LookupInfoArray getAdditionalInfoDTOMap() {
        return additionalInfoDTOMap;
    }

    public BaseAutomationRule getAutomationRule() {
        return automationRule;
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

    public boolean isActive() {
        return isActive;
    }

    public String getAsText() {
        return "";
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAutomationRule(BaseAutomationRule automationRule) {
        this.automationRule = automationRule;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Automation that = (Automation) o;

        // lastTriggeredAt and ownerId are not compared, so two automations that differ only in
        // those fields are equal.
        if (id != that.id) return false;
        if (isActive != that.isActive) return false;
        if (ignorePeriod != that.ignorePeriod) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        return automationRule != null ? automationRule.equals(
                that.automationRule) : that.automationRule == null;
    }

    @Override
    public int hashCode() {
        // Uses only id, which stays consistent with equals because equal objects must have the
        // same id.
        return id;
    }

    /**
     * Starts active with the default name and the given icon; the id stays 0 and the rule stays
     * null until they are set.
     */
    public static Automation createNew(String defaultIcon) {
        Automation automation = new Automation();
        automation.setName(DEFAULT_NAME);
        automation.setIcon(defaultIcon);
        automation.setActive(true);
        return automation;
    }

    /**
     * Linear search that returns the first automation with a matching id, or null when none
     * matches or no automations are passed.
     */
    public static Automation find(int id, Automation... automations) {
        for (Automation automation : automations) {
            if (automation.getId() == id) {
                return automation;
            }
        }
        return null;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are read back by position, so this order must match the Parcel constructor
        // exactly; ignorePeriod is written before isActive.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeSerializable(this.lastTriggeredAt);
        dest.writeLong(this.ownerId);
        dest.writeInt(this.ignorePeriod);
        // The boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isActive ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.automationRule, flags);
        dest.writeParcelable(this.additionalInfoDTOMap, flags);
    }

    protected Automation(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.icon = in.readString();
        this.lastTriggeredAt = (ZonedDateTime) in.readSerializable();
        this.ownerId = in.readLong();
        this.ignorePeriod = in.readInt();
        this.isActive = in.readByte() != 0;
        // The rule and the lookup map are read with their own class loaders so their concrete
        // classes can be resolved.
        this.automationRule = in.readParcelable(BaseAutomationRule.class.getClassLoader());
        this.additionalInfoDTOMap = in.readParcelable(
                LookupInfoArray.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays from a Parcel.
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
