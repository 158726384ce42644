package app.viewmodel2;

/**
 * Holds the fully qualified class name of the device timeline view model.
 */
public abstract class ViewModelNames {

    /**
     * A plain string, so renaming or moving that class needs a matching change here.
     */
    public static String getViewModelClassName() {
        return "cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel";
    }
}
