/*
 * Holds view resource ids in non-final static ints that callers read as shared values: a block of
 * fields with fixed numbers, then aliases whose values are copied from R.id members when the class
 * initializes. A write to any field changes the id every later reader sees, so the class acts as
 * shared mutable state rather than as constants.
 */
package app.resources4;

/**
 * Resource ids of views.
 */
public abstract class ViewIds {

    /**
     * Numbered fields hold their literal ids directly and stay at these values whatever the
     * generated R class holds.
     */
    public static int id_7f0a009e = 2131361950;

    public static int id_7f0a00f3 = 2131362035;

    public static int id_7f0a017d = 2131362173;

    public static int id_7f0a025c = 2131362396;

    public static int id_7f0a038e = 2131362702;

    public static int id_7f0a038f = 2131362703;

    public static int id_7f0a0397 = 2131362711;

    public static int id_7f0a039d = 2131362717;

    public static int id_7f0a039e = 2131362718;

    public static int id_7f0a03a2 = 2131362722;

    public static int id_7f0a042a = 2131362858;

    public static int id_7f0a042b = 2131362859;

    public static int id_7f0a0452 = 2131362898;

    public static int id_7f0a04ab = 2131362987;

    public static int id_7f0a04ac = 2131362988;

    public static int id_7f0a04ae = 2131362990;

    public static int id_7f0a04bd = 2131363005;

    public static int id_7f0a04e3 = 2131363043;

    public static int id_7f0a04e6 = 2131363046;

    public static int id_7f0a04e7 = 2131363047;

    public static int id_7f0a04ef = 2131363055;

    public static int id_7f0a04f3 = 2131363059;

    public static int id_7f0a0592 = 2131363218;

    public static int id_7f0a06a9 = 2131363497;

    // account: sign-in, sign-up, profile, organization, settings, about
    public static int viewId1 = com.zenbefen.android.R.id.action_button;
    /**
     * These aliases are read from R.id at class initialization, so they track the resource build.
     * The number in each name is only a label and does not give an order: viewId4 and viewId3
     * appear after viewId23.
     */
    public static int viewId2 = com.zenbefen.android.R.id.save_button;
    public static int viewId5 = com.zenbefen.android.R.id.name_input;
    public static int viewId6 = com.zenbefen.android.R.id.value_input;
    public static int viewId7 = com.zenbefen.android.R.id.min_input;
    public static int viewId8 = com.zenbefen.android.R.id.max_input;
    public static int viewId9 = com.zenbefen.android.R.id.picker_layout;
    public static int viewId10 = com.zenbefen.android.R.id.unit_input;
    public static int viewId12 = com.zenbefen.android.R.id.content_group;
    public static int viewId13 = com.zenbefen.android.R.id.icon_view;
    public static int viewId15 = com.zenbefen.android.R.id.content_layout;
    public static int viewId16 = com.zenbefen.android.R.id.container_layout;
    public static int viewId17 = com.zenbefen.android.R.id.scroll_view;
    public static int viewId23 = com.zenbefen.android.R.id.time_picker;
    public static int viewId4 = com.zenbefen.android.R.id.app_bar_layout;
    /**
     * viewId3, viewId11, viewId14 and viewId18 to viewId22 take the R ids with the detail_layout_
     * prefix, apart from the unprefixed ids above.
     */
    public static int viewId3 = com.zenbefen.android.R.id.detail_layout_close_button;
    public static int viewId11 = com.zenbefen.android.R.id.detail_layout_content_group;
    public static int viewId14 = com.zenbefen.android.R.id.detail_layout_container_layout;
    public static int viewId18 = com.zenbefen.android.R.id.detail_layout_icon_view;
    public static int viewId19 = com.zenbefen.android.R.id.detail_layout_title_view;
    public static int viewId20 = com.zenbefen.android.R.id.detail_layout_subtitle_view;
    public static int viewId21 = com.zenbefen.android.R.id.detail_layout_fragment_container;
    public static int viewId22 = com.zenbefen.android.R.id.detail_layout_image_view;
}
