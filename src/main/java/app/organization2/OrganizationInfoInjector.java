package app.organization2;

/**
 * The fragment component implements this; the Info tab's Hilt bases (OrganizationBaseFragment,
 * MetaFieldHostBaseFragment) cast to it before injecting.
 */
public interface OrganizationInfoInjector {
    void injectOrganizationInfo(OrganizationInfoFragment fragment);

    void injectMetaFieldHost(MetaFieldHostFragment fragment);
}
