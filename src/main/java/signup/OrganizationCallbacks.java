/*
 * Callbacks for organization events: a name edit, loading, creation with id, name and type,
 * selection by id, removal by list position, a refresh request, an error and cancellation. Every
 * method returns void.
 */
package signup;

import cc.zenbefen.model.core.organization.OrganizationType;

public interface OrganizationCallbacks {

    void onOrganizationNameChanged(String name);

    void onOrganizationLoaded();

    void onOrganizationCreated(String orgId, String name, OrganizationType type);

    void onOrganizationSelected(String orgId);

    void onOrganizationRemoved(int position);

    void onOrganizationRefresh();

    void onOrganizationError();

    void onOrganizationCancelled();

}
