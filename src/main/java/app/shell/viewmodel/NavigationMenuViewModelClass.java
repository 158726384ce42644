/*
 * Returns the class-name string from NavigationMenuViewModelName, passed through Dagger's
 * checkNotNullFromProvides, which rejects null.
 */
package app.shell.viewmodel;

import dagger.internal.Factory;

public abstract class NavigationMenuViewModelClass implements Factory {
    public static String getClassName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(NavigationMenuViewModelName.getClassName());
    }
}
