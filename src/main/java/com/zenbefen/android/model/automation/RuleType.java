/*
 * Lists the four kinds of automation rule. For each kind it gives the StringRes ids for its title,
 * description and icon, the rule class, and a factory for a new rule. find turns a stored name
 * back into a constant. createRule fills in default days and, for sunset rules, the last known
 * location.
 */
package com.zenbefen.android.model.automation;

import android.content.Context;
import android.location.Location;

import com.zenbefen.android.model.automation.rule.DataStreamAutomationRule;
import com.zenbefen.android.model.automation.rule.SceneAutomationRule;
import com.zenbefen.android.model.automation.rule.SunsetAutomationRule;
import com.zenbefen.android.model.automation.rule.TimeAutomationRule;
import com.zenbefen.android.model.automation.trigger.SunTimeTrigger;

import resources.StringRes;

import util.Countries;
import util.Days;

public enum RuleType {
    SUNSET, TIME, DS, SCENE;

    /**
     * Compares against each constant's name, since toString is not overridden here. A null or
     * unknown name, such as "sunrise", falls back to TIME and does not throw.
     */
    public static RuleType find(String ruleName) {
        for (RuleType ruleType : values()) {
            if (ruleType.toString().equals(ruleName)) {
                return ruleType;
            }
        }
        return TIME;
    }

    /**
     * Each switch in this enum has no default, so a return must follow it. With the four current
     * constants that return is never reached, but a constant added without a case would get the DS
     * value.
     */
    public int getDescription() {
        switch (this) {
            case SUNSET:
                return StringRes.description_rule_sunset;
            case TIME:
                return StringRes.description_rule_time;
            case DS:
                return StringRes.description_rule_ds;
            case SCENE:
                return StringRes.description_rule_scene;
        }
        return StringRes.description_rule_ds;
    }

    public int getTitle() {
        switch (this) {
            case SUNSET:
                return StringRes.sunset;
            case TIME:
                return StringRes.time;
            case DS:
                return StringRes.device_states;
            case SCENE:
                return StringRes.scene;
        }
        return StringRes.device_states;
    }

    public int getIcon() {
        switch (this) {
            case SUNSET:
                return StringRes.ic_rule_sunset;
            case TIME:
                return StringRes.ic_rule_time;
            case DS:
                return StringRes.ic_rule_ds;
            // Scene rules use the scene action icon rather than an ic_rule_ resource.
            case SCENE:
                return StringRes.ic_action_scene;
        }
        return StringRes.ic_rule_ds;
    }

    public Class<? extends BaseAutomationRule> getRuleClass() {
        switch (this) {
            case SUNSET:
                return SunsetAutomationRule.class;
            case TIME:
                return TimeAutomationRule.class;
            case DS:
                return DataStreamAutomationRule.class;
            case SCENE:
                return SceneAutomationRule.class;
        }
        return DataStreamAutomationRule.class;
    }

    /**
     * Returns a fresh rule of the matching class. Only SUNSET and TIME get trigger defaults here;
     * DS and SCENE come back exactly as their constructors build them.
     */
    public BaseAutomationRule createRule(Context context) {
        switch (this) {
            case SUNSET:
                SunsetAutomationRule sunsetRule = new SunsetAutomationRule();
                SunTimeTrigger sunTimeTrigger = sunsetRule.getTrigger();
                sunTimeTrigger.setDays(Days.DEFAULT_DAYS);

                // Latitude and longitude are narrowed from double to float. When no last location
                // is known, the trigger keeps the coordinates it was built with.
                Location location = Countries.getLastLocation(context);
                if (location != null) {
                    sunTimeTrigger.setLatitude(((float) location.getLatitude()));
                    sunTimeTrigger.setLongitude((float) location.getLongitude());
                }
                return sunsetRule;
            case TIME:
                TimeAutomationRule rule = new TimeAutomationRule();
                rule.getTrigger().setDays(Days.DEFAULT_DAYS);
                return rule;
            case DS:
                return new DataStreamAutomationRule();
            case SCENE:
                return new SceneAutomationRule();
        }
        return new DataStreamAutomationRule();
    }
}
