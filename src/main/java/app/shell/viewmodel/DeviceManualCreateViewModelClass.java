package app.shell.viewmodel;

import dagger.internal.Factory;

public abstract class DeviceManualCreateViewModelClass implements Factory {
    public static String getClassName() {
        return (String) dagger.internal.Preconditions.checkNotNullFromProvides(DeviceManualCreateViewModelName.getClassName());
    }
}
