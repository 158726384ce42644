package automation.injection;

import cc.zenbefen.automation.activity.CreateAutomationActivity;

/**
 * Injects the fields of a CreateAutomationActivity; the activity component implements it.
 */
public interface CreateAutomationActivityComponent {
    void injectActivity(CreateAutomationActivity activity);
}
