package organization;

import cc.zenbefen.organization.activity.SwitchOrganizationActivity;

/**
 * Injects the members of a {@link SwitchOrganizationActivity}.
 */
public interface SwitchOrganizationActivityInjector {
    /**
     * Sets injected members on an activity that already exists; it creates nothing.
     */
    void inject(SwitchOrganizationActivity switchOrganizationActivity);
}
