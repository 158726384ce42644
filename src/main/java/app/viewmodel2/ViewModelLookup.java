/*
 * Returns the class name string from ViewModelNames, passed through Dagger's null check for
 * provided values.
 */
package app.viewmodel2;

import dagger.internal.Factory;

/**
 * Supplies the view model class name.
 */
public abstract class ViewModelLookup implements Factory {

    public static String getViewModelName() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(ViewModelNames.getViewModelClassName());
    }
}
