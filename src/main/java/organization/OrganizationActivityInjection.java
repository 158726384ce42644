/*
 * Holds one static injection step: it writes the given FragmentFactory into the
 * OrganizationActivity's fragmentFactory field.
 */
package organization;

import cc.zenbefen.organization.activity.OrganizationActivity;
import app.ui.fragments.FragmentFactory;
import dagger.MembersInjector;

/**
 * Member injection for {@link OrganizationActivity}.
 */
public abstract class OrganizationActivityInjection implements MembersInjector {

    /**
     * Inject activity presenter
     */
    public static void injectActivityPresenter(OrganizationActivity organizationActivity,
                                               FragmentFactory presenter) {
        // Overwrites any earlier value; a null factory is stored as is.
        organizationActivity.fragmentFactory = presenter;
    }

}
