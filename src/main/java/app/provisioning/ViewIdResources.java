/*
 * Holds view identifiers in mutable static int fields, each one copied from the app's generated
 * R.id class when this class is initialised. There are seventy-nine numbered fields, viewId1 to
 * viewId79, and eighty-seven fields named after their ids. The fields are not final, so they are
 * not compile-time constants: they cannot label switch cases, and any code can reassign them. A
 * reassignment changes what every reader sees from then on, but it never alters the R entry the
 * field was copied from.
 */
package app.provisioning;

import com.zenbefen.android.R;

public abstract class ViewIdResources {

    /**
     * The number in a numbered field's name follows neither declaration order nor the id it holds.
     * For example, viewId79 is declared second, right after viewId27.
     */
    public static int viewId27 = R.id.advice;

    public static int viewId79 = R.id.wl_progress_bar;

    public static int viewId28 = R.id.avatar;

    public static int viewId29 = R.id.back_button;

    public static int viewId30 = R.id.bg_image_view;

    public static int viewId31 = R.id.bg_image_view_2;

    public static int viewId32 = R.id.battery_text;

    public static int viewId33 = R.id.board;

    public static int viewId34 = R.id.boardId;

    public static int viewId35 = R.id.boardItemView;

    public static int viewId36 = R.id.boards_head;

    public static int viewId37 = R.id.bottom_part;

    public static int viewId38 = R.id.bottom_sheet;

    public static int viewId39 = R.id.bottom_sheet_container;

    public static int viewId40 = R.id.bottom_sheet_container_inner;

    public static int viewId41 = R.id.bottom_sheet_drag_handle;

    public static int viewId42 = R.id.bottom_sheet_fragment_container;

    public static int viewId43 = R.id.bottom_sheet_header_exit_button;

    public static int viewId44 = R.id.bottom_sheet_header_title_text;

    public static int viewId45 = R.id.bottom_sheet_mask;

    public static int viewId46 = R.id.box_layout;

    public static int viewId47 = R.id.box_text_container;

    public static int viewId48 = R.id.box_view;

    public static int viewId49 = R.id.boxes_container;

    public static int viewId50 = R.id.brightnessSlider;

    public static int viewId51 = R.id.btn_go_home;

    public static int viewId52 = R.id.btn_ok;

    /**
     * From here on, two numbered runs are interleaved: viewId1 to viewId26 alternate with viewId53
     * to viewId78, so neighbouring lines hold unrelated ids.
     */
    public static int viewId1 = R.id.empty_view;

    public static int viewId53 = R.id.or_separator;

    public static int viewId2 = R.id.page_wrapper_child;

    public static int viewId54 = R.id.other_text;

    public static int viewId3 = R.id.search_empty_list;

    public static int viewId55 = R.id.pi_cleaning_complete_container;

    public static int viewId4 = R.id.searching_data;

    public static int viewId56 = R.id.pi_cleaning_complete_description;

    public static int viewId5 = R.id.settings_parent;

    public static int viewId57 = R.id.pi_zero_connect_complete_description;

    public static int viewId6 = R.id.settings_timeout_seekbar;

    public static int viewId58 = R.id.pi_zero_connect_complete_description_01;

    public static int viewId7 = R.id.spinner_container;

    public static int viewId59 = R.id.pi_zero_connect_complete_description_02;

    public static int viewId8 = R.id.spinner_item_text;

    public static int viewId60 = R.id.pi_zero_connect_complete_description_03;

    public static int viewId9 = R.id.swipe_container;

    public static int viewId61 = R.id.pi_zero_connect_complete_description_04;

    public static int viewId10 = R.id.swipe_refresh_layout;

    public static int viewId62 = R.id.pi_zero_connected_complete_container;

    public static int viewId11 = R.id.tile_container;

    public static int viewId63 = R.id.pi_zero_update_complete_description;

    public static int viewId12 = R.id.tile_container_card_view;

    public static int viewId64 = R.id.pi_zero_update_complete_description_01;

    public static int viewId13 = R.id.tileViewIcon;

    public static int viewId65 = R.id.pi_zero_update_complete_description_02;

    public static int viewId14 = R.id.time_picker_view;

    public static int viewId66 = R.id.pi_zero_update_complete_description_03;

    public static int viewId15 = R.id.toolbar;

    public static int viewId67 = R.id.pi_zero_update_complete_description_04;

    public static int viewId16 = R.id.toolbar_chip_container;

    public static int viewId68 = R.id.pi_zero_update_complete_description_05;

    public static int viewId17 = R.id.tooltip_string;

    public static int viewId69 = R.id.pi_zero_update_complete_description_06;

    public static int viewId18 = R.id.two_finger_gesture;

    public static int viewId70 = R.id.pi_zero_update_complete_description_07;

    public static int viewId19 = R.id.two_finger_gesture_text;

    public static int viewId71 = R.id.pi_zero_update_complete_description_08;

    public static int viewId20 = R.id.visibility;

    public static int viewId72 = R.id.pin_code_input_value;

    /**
     * viewId21 to viewId26 hold ids that sort near the start of the alphabet even though their
     * numbers come after viewId20. Look fields up by name, never by position.
     */
    public static int viewId21 = R.id.bar;

    public static int viewId73 = R.id.pre_save_container;

    public static int viewId22 = R.id.barrier;

    public static int viewId74 = R.id.progress_bar;

    public static int viewId23 = R.id.base_bottom_sheet;

    public static int viewId75 = R.id.remember;

    public static int viewId24 = R.id.battery_image;

    public static int viewId76 = R.id.remote_control_widget;

    public static int viewId25 = R.id.dash_container;

    public static int viewId77 = R.id.remote_control_widget_image;

    public static int viewId26 = R.id.scan_network_button;

    public static int viewId78 = R.id.remote_control_widget_text;

    // ids the provisioning screens name that the first commit's holder lacks
    public static int actionButton = R.id.action_button;
    /**
     * The named fields take their names from the R.id entries they copy, so renaming an id in R
     * needs the matching field here updated too.
     */
    public static int actionSkip = R.id.action_skip;
    public static int appBar = R.id.app_bar;
    public static int button = R.id.button;
    public static int buttonAction = R.id.button_action;
    public static int buttonAlternative = R.id.button_alternative;
    public static int buttonContainer = R.id.button_container;
    public static int buttonPrimary = R.id.button_primary;
    public static int buttonSecondary = R.id.button_secondary;
    public static int buttonStart = R.id.button_start;
    public static int caption = R.id.caption;
    public static int contacts = R.id.contacts;
    public static int contactsButton = R.id.contacts_button;
    public static int contactsFirstButton = R.id.contacts_first_button;
    public static int contactsLayout = R.id.contacts_layout;
    public static int contactsSecondButton = R.id.contacts_second_button;
    public static int container = R.id.container;
    public static int content = R.id.content;
    public static int contentLayout = R.id.content_layout;
    public static int emptyStateButton = R.id.empty_state_button;
    public static int firstIcon = R.id.first_icon;
    public static int firstImage = R.id.first_image;
    public static int firstLabel = R.id.first_label;
    public static int firstProgress = R.id.first_progress;
    public static int firstText = R.id.first_text;
    public static int formFirstButton = R.id.form_first_button;
    public static int formSecondButton = R.id.form_second_button;
    public static int formThirdButton = R.id.form_third_button;
    public static int formTitle = R.id.form_title;
    public static int fragmentContainer = R.id.fragment_container;
    public static int gap = R.id.gap;
    public static int iconButton = R.id.icon_button;
    public static int iconIllustration = R.id.icon_illustration;
    public static int iconListFirstButton = R.id.icon_list_first_button;
    public static int iconListSecondButton = R.id.icon_list_second_button;
    public static int illustration = R.id.illustration;
    public static int illustrationFirstButton = R.id.illustration_first_button;
    public static int illustrationSecondButton = R.id.illustration_second_button;
    public static int illustrationView = R.id.illustration_view;
    public static int image = R.id.image;
    public static int imageIllustration = R.id.image_illustration;
    public static int imageView = R.id.image_view;
    public static int itemList = R.id.item_list;
    public static int leftIcon = R.id.left_icon;
    public static int list = R.id.list;
    public static int listContentLayout = R.id.list_content_layout;
    public static int listFirstButton = R.id.list_first_button;
    public static int listSecondButton = R.id.list_second_button;
    public static int lottieIllustration = R.id.lottie_illustration;
    public static int macAddressItem = R.id.mac_address_item;
    /**
     * ipAddressItem and macAddressItem copy two distinct R.id entries, so a view found by one is
     * never the one found by the other.
     */
    public static int ipAddressItem = R.id.ip_address_item;
    public static int materialText = R.id.material_text;
    /**
     * These four keep the underscore spelling of their ids rather than camel case; they are
     * referenced by exactly these names.
     */
    public static int option_ble = R.id.option_ble;
    public static int option_cellular = R.id.option_cellular;
    public static int option_ethernet = R.id.option_ethernet;
    public static int option_wifi = R.id.option_wifi;
    public static int primaryButton = R.id.primary_button;
    public static int progress = R.id.progress;
    public static int progressAppBar = R.id.progress_app_bar;
    public static int progressFragmentContainer = R.id.progress_fragment_container;
    public static int progressIndicator = R.id.progress_indicator;
    public static int recyclerView = R.id.recycler_view;
    public static int reviewImage = R.id.review_image;
    public static int rightIcon = R.id.right_icon;
    public static int scrollView = R.id.scroll_view;
    public static int secondIcon = R.id.second_icon;
    public static int secondImage = R.id.second_image;
    public static int secondLabel = R.id.second_label;
    public static int secondProgress = R.id.second_progress;
    public static int secondText = R.id.second_text;
    public static int secondaryButton = R.id.secondary_button;
    public static int space = R.id.space;
    public static int spacer = R.id.spacer;
    public static int subtitle = R.id.subtitle;
    public static int subtitleText = R.id.subtitle_text;
    public static int swipeRefresh = R.id.swipe_refresh;
    public static int templatesLink = R.id.templates_link;
    public static int textInput = R.id.text_input;
    public static int thirdImage = R.id.third_image;
    public static int thirdProgress = R.id.third_progress;
    public static int thirdText = R.id.third_text;
    public static int title = R.id.title;
    public static int titleText = R.id.title_text;
    public static int wifiMacAddress = R.id.wifi_mac_address;
    public static int wifiPassword = R.id.wifi_password;
    public static int wifiPersist = R.id.wifi_persist;
    public static int wifiSsid = R.id.wifi_ssid;
}
