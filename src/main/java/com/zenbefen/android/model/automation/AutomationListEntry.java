/*
 * Holds the summary of one automation for a list: name, icon, status, active flag, display text,
 * last and next trigger times, whether it is a scene, and its action count. An entry is built
 * either from an AutomationResponseDTO, which flattens the rule into the scene flag and the action
 * count, or by copying another entry. Status is COMPLETE until it is set.
 */
package com.zenbefen.android.model.automation;

import com.zenbefen.android.model.automation.rule.SceneAutomationRule;

import java.time.ZonedDateTime;

public class AutomationListEntry {

    public static AutomationListEntry[] EMPTY = new AutomationListEntry[0];

    private AutomationStatus status = AutomationStatus.COMPLETE;
    private int id;
    private String name;
    private String icon;
    private boolean isActive;
    private String viewText;

    private ZonedDateTime lastTriggeredAt;
    private ZonedDateTime nextTriggeredAt;

    private boolean isScene;
    private int actionCount;
    /**
     * No setter or response conversion fills this field; only the copy constructor carries it
     * over, so entries built from a response hold 0.
     */
    private long waitDuration;

    public AutomationListEntry() {
    }

    public int getActionCount() {
        return actionCount;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public ZonedDateTime getLastTriggeredAt() {
        return lastTriggeredAt;
    }

    public String getName() {
        return name;
    }

    public ZonedDateTime getNextTriggeredAt() {
        return nextTriggeredAt;
    }

    public AutomationStatus getStatus() {
        return status;
    }

    public String getViewText() {
        return viewText;
    }

    public long getWaitDuration() {
        return waitDuration;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isScene() {
        return isScene;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setIcon(String descriptor) {
        this.icon = descriptor;
    }

    public void setLastTriggeredAt(ZonedDateTime time) {
        this.lastTriggeredAt = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextTriggeredAt(ZonedDateTime nextTriggeredAt) {
        this.nextTriggeredAt = nextTriggeredAt;
    }

    public void setStatus(AutomationStatus status) {
        this.status = status;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

    /**
     * Returns the first entry whose id matches, or null when none matches or the array is empty.
     */
    public static AutomationListEntry find(AutomationListEntry[] array, int id) {
        for (AutomationListEntry entry : array) {
            if (entry.getId() == id) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Copies the response's fields and derives two values from its rule. isScene is true only for
     * a SceneAutomationRule, and actionCount is the size of the action list, so a rule with three
     * actions gives 3. The rule must be non-null because getActions is called on it directly.
     */
    public AutomationListEntry(AutomationResponseDTO response) {
        this.id = response.getId();
        this.name = response.getName();
        this.icon = response.getIcon();
        this.isActive = response.isActive();
        this.viewText = response.getViewText();
        this.lastTriggeredAt = response.getLastTriggeredAt();
        this.nextTriggeredAt = response.getNextTriggeredAt();
        this.status = response.getStatus();
        this.isScene = response.getAutomationRule() instanceof SceneAutomationRule;
        this.actionCount = response.getAutomationRule().getActions().size();
    }

    /**
     * Copies field by field, including waitDuration. Every field is a primitive, string, enum or
     * ZonedDateTime, so both entries can change independently.
     */
    public AutomationListEntry(AutomationListEntry entry) {
        this.id = entry.id;
        this.name = entry.name;
        this.icon = entry.icon;
        this.isActive = entry.isActive;
        this.lastTriggeredAt = entry.lastTriggeredAt;
        this.nextTriggeredAt = entry.nextTriggeredAt;
        this.viewText = entry.viewText;
        this.status = entry.status;
        this.isScene = entry.isScene;
        this.actionCount = entry.actionCount;
        this.waitDuration = entry.waitDuration;
    }
}
