package organization;

import cc.zenbefen.organization.activity.OrganizationActivity;
import app.ui.fragments.FragmentFactory;

/**
 * Member injection for {@link OrganizationActivity}.
 */
public abstract class OrganizationActivityInjection implements Te.a_2 {

    /**
     * Inject activity presenter
     */
    public static void injectActivityPresenter(OrganizationActivity organizationActivity,
                                               FragmentFactory presenter) {
        // Plain field write with no null check; a later call replaces the earlier presenter.
        organizationActivity.presenter = presenter;
    }

}
