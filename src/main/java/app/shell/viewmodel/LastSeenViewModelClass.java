/*
 * Returns LastSeenViewModelName's class-name string after Dagger's checkNotNullFromProvides null
 * check.
 */
package app.shell.viewmodel;

import dagger.internal.Factory;

public abstract class LastSeenViewModelClass implements Factory {
    public static String getClassName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(LastSeenViewModelName.getClassName());
    }
}
