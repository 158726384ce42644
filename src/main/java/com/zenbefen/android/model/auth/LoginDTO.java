/*
 * Holds the result of a login as a set of read-only fields: the account, organization, role,
 * profile and sign-up settings, provision type and region, plus two flags. No constructor or
 * setter assigns any field, so every value comes from however instances are populated elsewhere.
 * Until then, every object field is null and both flags are false.
 */
package com.zenbefen.android.model.auth;

import com.zenbefen.android.model.Account;
import com.zenbefen.android.model.AppSettings;
import com.zenbefen.android.model.ProfileSettings;
import com.zenbefen.android.model.enums.ProvisionType;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.permissions.Role;

import ee.c_2;

public class LoginDTO {

    @c_2("user")
    private Account account;
    private boolean isPartnerUser = false;
    private Organization organization;
    private ProfileSettings profileSettings;
    private ProvisionType provisionType;
    private String region;
    private Role role;
    private AppSettings signUpSettings;
    /**
     * Starts false, so a DTO whose field is never assigned reports a returning user.
     */
    private boolean isFirstLogin = false;

    public Account getAccount() {
        return account;
    }

    public Organization getOrganization() {
        return organization;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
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

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public boolean isPartnerUser() {
        return isPartnerUser;
    }

}
