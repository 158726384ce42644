package app.shell.viewmodel;

public abstract class DeviceManualCreateViewModelClass implements fg.a_2 {
    public static String getClassName() {
        return (String) ef.b_2.c(DeviceManualCreateViewModelName.getClassName());
    }
}
