/*
 * Re-exports view ids of the app's R class as static final ints under the resource names
 * themselves, so binding code can reach them through one holder; the class is abstract, so it is
 * not instantiated directly.
 */
package res;

/** View ids of the shell's screen layouts, as the bindings of app.ui.binding6 name them. */
public abstract class IdRes {
    /**
     * Unlike the camelCase holders, these keep the snake_case resource names; R.id.app_bar is also
     * held by ViewIds.appBar, and both fields give the same id.
     */
    public static final int app_bar = com.zenbefen.android.R.id.app_bar;
    public static final int chip = com.zenbefen.android.R.id.chip;
    public static final int button = com.zenbefen.android.R.id.button;
    /**
     * content_layout, description, icon, spacer, subtitle, title and several others here share
     * their R ids with fields of ViewIds; changing one holder does not change the other.
     */
    public static final int content_layout = com.zenbefen.android.R.id.content_layout;
    public static final int description = com.zenbefen.android.R.id.description;
    public static final int empty_state = com.zenbefen.android.R.id.empty_state;
    public static final int footer = com.zenbefen.android.R.id.footer;
    public static final int icon = com.zenbefen.android.R.id.icon;
    public static final int icon_button = com.zenbefen.android.R.id.icon_button;
    public static final int illustration = com.zenbefen.android.R.id.illustration;
    public static final int image = com.zenbefen.android.R.id.image;
    public static final int inner_layout = com.zenbefen.android.R.id.inner_layout;
    public static final int input_layout = com.zenbefen.android.R.id.input_layout;
    public static final int label = com.zenbefen.android.R.id.label;
    public static final int list_button = com.zenbefen.android.R.id.list_button;
    public static final int nested_list = com.zenbefen.android.R.id.nested_list;
    public static final int picker_end = com.zenbefen.android.R.id.picker_end;
    public static final int picker_start = com.zenbefen.android.R.id.picker_start;
    public static final int primary_button = com.zenbefen.android.R.id.primary_button;
    public static final int progress = com.zenbefen.android.R.id.progress;
    public static final int recycler_view = com.zenbefen.android.R.id.recycler_view;
    public static final int refresh_layout = com.zenbefen.android.R.id.refresh_layout;
    public static final int scroll_view = com.zenbefen.android.R.id.scroll_view;
    public static final int secondary_button = com.zenbefen.android.R.id.secondary_button;
    public static final int spacer = com.zenbefen.android.R.id.spacer;
    public static final int subtitle = com.zenbefen.android.R.id.subtitle;
    public static final int title = com.zenbefen.android.R.id.title;
    /**
     * Unlike the fields of ItemIds and ViewIds, these are final, so they cannot be reassigned at
     * run time.
     */
    public static final int web_view = com.zenbefen.android.R.id.web_view;
}
