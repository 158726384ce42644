/*
 * Holds one fully qualified view model class name as a constant string.
 */
package app.metafields;

public abstract class LocationViewModelClass
{
    public static String getClassName()
    {
        return "cc.zenbefen.metafields.device.viewmodel.LocationMetaFieldViewModel";
    }
}
