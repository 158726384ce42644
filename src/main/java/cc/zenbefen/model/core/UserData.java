/*
 * Carries the data about a signed-in user: account, role, settings, features, properties,
 * organization, provisioning and flags. No constructor or setter assigns the fields, so they keep
 * their defaults unless something fills them by reflection, as Gson does using the "user" name
 * mapping for the account. isConstructorEnabled is the only method with logic.
 */
package cc.zenbefen.model.core;

import cc.zenbefen.model.core.enums.ProvisionType;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.core.permissions.Role;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.utils.PermissionHelper;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class UserData {

    @SerializedName("user")
    private Account account;
    private Role role;
    private WelteRa welteRa;
    private ProfileSettings profileSettings;
    private AppSettings signUpSettings;

    private Features features;
    private Map<String, String> properties;
    private Organization organization;
    private ProvisionType provisionType;
    private String region;
    private boolean isFirstLogin;
    private boolean isPartnerUser;

    public Account getAccount() {
        return account;
    }

    public WelteRa getWelteRa() {
        return welteRa;
    }

    public Features getFeatures() {
        return features;
    }

    public Organization getOrganization() {
        return organization;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public ProvisionType getProvisionType() {
        return provisionType;
    }

    public String getRegion() {
        return region;
    }

    public Role getRole() {
        return role;
    }

    public AppSettings getSignUpSettings() {
        return signUpSettings;
    }

    /**
     * A partner account whose organization's type does not support partners returns false at once;
     * in every other case, including a null account or null organization, PermissionHelper decides
     * from account, organization and sign-up settings.
     */
    public boolean isConstructorEnabled() {
        // This checks the account's own partner flag, not the separate isPartnerUser field of this
        // object.
        if (this.account != null && this.account.isPartnerUser()) {
            if (organization != null && !organization.getType().isPartnerSupported()) {
                return false;
            }
        }
        return PermissionHelper.isConstructorEnabled(this.account, organization, signUpSettings);
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    /**
     * Returns the field deserialized into this object, which can differ from the account's own
     * isPartnerUser used by isConstructorEnabled.
     */
    public boolean isPartnerUser() {
        return isPartnerUser;
    }
}
