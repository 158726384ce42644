package automation.injection;

import cc.zenbefen.automation.activity.AutomationListActivity;

/**
 * Injects the fields of a AutomationListActivity; the activity component implements it.
 */
public interface AutomationListActivityComponent {
    void injectActivity(AutomationListActivity activity);
}
