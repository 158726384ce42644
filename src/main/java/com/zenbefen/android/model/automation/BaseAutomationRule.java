/*
 * Base for automation rules, each holding a type and an ordered list of actions. Equality covers
 * the type and the actions, and the rule can be parcelled. The copy constructor deep-copies the
 * actions by calling each action's copy method.
 */
package com.zenbefen.android.model.automation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public abstract class BaseAutomationRule implements Parcelable {

    private RuleType type;

    private ArrayList<BaseAutomationAction> actions;

    public BaseAutomationRule(RuleType type) {
        this.type = type;
        this.actions = new ArrayList<>();
    }

    public ArrayList<BaseAutomationAction> getActions() {
        return actions;
    }

    public RuleType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseAutomationRule that = (BaseAutomationRule) o;

        if (type != that.type) return false;
        // Relies on each action's own equals, and list equality also requires the same order.
        return actions != null ? actions.equals(that.actions) : that.actions == null;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (actions != null ? actions.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // writeList records each action's class along with its data, so readList can rebuild the
        // concrete subclass using the given class loader.
        dest.writeList(this.actions);
    }

    protected BaseAutomationRule(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : RuleType.values()[tmpType];
        // A fresh list is created first because readList appends into the list it is given.
        this.actions = new ArrayList<>();
        in.readList(this.actions, BaseAutomationAction.class.getClassLoader());
    }

    protected BaseAutomationRule(BaseAutomationRule in) {
        this.type = in.type;
        // Each action is copied through copy(), so editing the new rule's actions leaves the
        // source untouched; the enum type can be shared as is.
        this.actions = new ArrayList<>(in.actions.size());
        for (BaseAutomationAction action : in.actions) {
            this.actions.add(action.copy());
        }
    }

}
