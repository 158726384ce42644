/*
 * Re-exports layout ids of the app's R class as static final ints, with field names that mostly
 * match the resource names.
 */
package res;

/** Layouts of the shell's screens, as the bindings of app.ui.binding6 name them. */
public abstract class LayoutRes {
    public static final int main_screen = com.zenbefen.android.R.layout.main_screen;
    public static final int picker_form = com.zenbefen.android.R.layout.picker_form;
    public static final int refresh_list = com.zenbefen.android.R.layout.refresh_list;
    /**
     * The only field here whose name drops the resource's prov_ prefix;
     * resources.LayoutResources.fragmentHost holds the same layout.
     */
    public static final int fragment_host = com.zenbefen.android.R.layout.prov_fragment_host;
    public static final int fragment_container = com.zenbefen.android.R.layout.fragment_container;
    public static final int illustration_form = com.zenbefen.android.R.layout.illustration_form;
    public static final int item_chip = com.zenbefen.android.R.layout.item_chip;
    public static final int logo_empty = com.zenbefen.android.R.layout.logo_empty;
    public static final int logo_progress = com.zenbefen.android.R.layout.logo_progress;
    public static final int nested_scroll = com.zenbefen.android.R.layout.nested_scroll;
    public static final int web_logo = com.zenbefen.android.R.layout.web_logo;
}
