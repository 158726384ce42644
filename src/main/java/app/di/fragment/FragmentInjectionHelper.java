package app.di.fragment;

import app.update.AppUpdateHandler;

public abstract class FragmentInjectionHelper implements Te.a_2 {

    /**
     * Writes the field directly, so it must stay visible to this package.
     */
    public static void setFragmentInjector(InAppUpdateFragment fragment, AppUpdateHandler handler) {
        fragment.inAppUpdateManager = handler;
    }
}
