/*
 * Contract through which a component injects an InAppUpdateFragment's members.
 */
package app.di.fragment;

import app.inappupdate.InAppUpdateFragment;

public interface FragmentInjector {
    void injectFragment(InAppUpdateFragment fragment);
}
