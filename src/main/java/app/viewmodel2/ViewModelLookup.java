package app.viewmodel2;

/**
 * Supplies the view model class name.
 */
public abstract class ViewModelLookup implements fg.a_2 {

    public static String getViewModelName() {
        // The cast throws ClassCastException if the call returns something other than a String.
        return (String) ef.b_2.c(ViewModelNames.getViewModelClassName());
    }
}
