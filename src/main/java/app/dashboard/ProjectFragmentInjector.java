/*
 * Declares the injection entry that the component must implement for ProjectBaseFragment.inject.
 */
package app.dashboard;

public interface ProjectFragmentInjector {
   void injectProjectFragment(DashBoardTypeFragment fragment);
}
