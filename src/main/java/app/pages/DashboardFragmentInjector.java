package app.pages;

/**
 * DashboardFragmentBase.inject() casts its generated component to this type.
 */
public interface DashboardFragmentInjector {
    void injectDashboardFragment(DashboardFragmentBase fragment);
}
