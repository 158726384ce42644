package organization;

import cc.zenbefen.organization.activity.OrganizationActivity;

/**
 * Injects the members of an {@link OrganizationActivity}.
 */
public interface OrganizationActivityInjector {
    /**
     * Sets injected members on an activity that already exists; it creates nothing.
     */
    void inject(OrganizationActivity organizationActivity);
}
