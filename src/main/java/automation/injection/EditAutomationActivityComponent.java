package automation.injection;

import cc.zenbefen.automation.activity.EditAutomationActivity;

/**
 * Injects the fields of a EditAutomationActivity; the activity component implements it.
 */
public interface EditAutomationActivityComponent {
    void injectActivity(EditAutomationActivity activity);
}
