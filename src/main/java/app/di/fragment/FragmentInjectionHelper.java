/*
 * Writes an update handler into an InAppUpdateFragment's inappUpdateManager field, the member
 * injection this package performs.
 */
package app.di.fragment;

import app.inappupdate.InAppUpdateFragment;

import app.update.AppUpdateHandler;
import dagger.MembersInjector;

public abstract class FragmentInjectionHelper implements MembersInjector {

    public static void setFragmentInjector(InAppUpdateFragment fragment, AppUpdateHandler handler) {
        fragment.inappUpdateManager = handler;
    }
}
