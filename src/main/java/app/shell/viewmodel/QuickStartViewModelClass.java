/*
 * Returns QuickStartViewModelName's class-name string after Dagger's checkNotNullFromProvides null
 * check.
 */
package app.shell.viewmodel;

import dagger.internal.Factory;

public abstract class QuickStartViewModelClass implements Factory {
    public static String getClassName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(QuickStartViewModelName.getClassName());
    }
}
