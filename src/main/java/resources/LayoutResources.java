package resources;

import com.zenbefen.android.R;

/**
 * Layouts of the provisioning list, dialog and container screens, named by their bindings. Like
 * the other holders, the fields hold resource ids and are not final.
 */
public abstract class LayoutResources {
    public static int contactsScreen = R.layout.prov_contacts_screen;
    public static int fragmentContainer = R.layout.prov_fragment_container;
    public static int fragmentHost = R.layout.prov_fragment_host;
    public static int fragmentPanel = R.layout.prov_fragment_panel;
    public static int iconDialog = R.layout.prov_icon_dialog;
    public static int iconEmptyState = R.layout.prov_icon_empty_state;
    public static int imageEmptyState = R.layout.prov_image_empty_state;
    public static int listLoading = R.layout.prov_list_loading;
    public static int listRefresh = R.layout.prov_list_refresh;
    public static int textLabel = R.layout.prov_text_label;
    public static int simple_app_bar_layout = R.layout.simple_app_bar_layout;
    public static int cameraLayout = R.layout.camera_layout;
}
