/*
 * Returns the class-name string from DeviceManualCreateViewModelName, passed through Dagger's
 * checkNotNullFromProvides, which rejects null.
 */
package app.shell.viewmodel;

import dagger.internal.Factory;

public abstract class DeviceManualCreateViewModelClass implements Factory {
    public static String getClassName() {
        return dagger.internal.Preconditions.checkNotNullFromProvides(DeviceManualCreateViewModelName.getClassName());
    }
}
