package app.res;

/**
 * Like the view table, these fields are non-final and so not constants. Their values rise strictly
 * in the order a to z, A to Z, then a0, b0, c0, even though the file lists c0, b0, a0 first and Q,
 * R last. The steps vary: layoutt is 2131558557 and layoutu is 2131559030, a jump of 473.
 */
public abstract class LayoutIds {
   public static int layoutc0 = 2131559292;
   public static int layoutb0 = 2131559291;
   public static int layouta0 = 2131559290;
   public static int layoutA = 2131559036;
   public static int layoutB = 2131559037;
   public static int layoutC = 2131559038;
   public static int layoutD = 2131559039;
   public static int layoutE = 2131559040;
   public static int layoutF = 2131559041;
   public static int layoutG = 2131559042;
   public static int layoutH = 2131559043;
   public static int layoutI = 2131559044;
   public static int layoutJ = 2131559045;
   public static int layoutK = 2131559046;
   public static int layoutL = 2131559047;
   public static int layoutM = 2131559048;
   public static int layoutN = 2131559049;
   public static int layoutO = 2131559050;
   public static int layoutP = 2131559055;
   public static int layoutS = 2131559080;
   public static int layoutT = 2131559175;
   public static int layoutU = 2131559177;
   public static int layoutV = 2131559223;
   public static int layoutW = 2131559224;
   public static int layoutX = 2131559225;
   public static int layoutY = 2131559288;
   public static int layoutZ = 2131559289;
   public static int layouta = 2131558431;
   public static int layoutb = 2131558433;
   public static int layoutc = 2131558434;
   public static int layoutd = 2131558436;
   public static int layoute = 2131558437;
   public static int layoutf = 2131558442;
   public static int layoutg = 2131558444;
   public static int layouth = 2131558505;
   public static int layouti = 2131558533;
   public static int layoutj = 2131558534;
   public static int layoutk = 2131558548;
   public static int layoutl = 2131558549;
   public static int layoutm = 2131558550;
   public static int layoutn = 2131558551;
   public static int layouto = 2131558552;
   public static int layoutp = 2131558553;
   public static int layoutq = 2131558554;
   public static int layoutr = 2131558555;
   public static int layouts = 2131558556;
   public static int layoutt = 2131558557;
   public static int layoutu = 2131559030;
   public static int layoutv = 2131559031;
   public static int layoutw = 2131559032;
   public static int layoutx = 2131559033;
   public static int layouty = 2131559034;
   public static int layoutz = 2131559035;
   public static int layoutQ = 2131559073;
   public static int layoutR = 2131559074;
    public static int mapFragment = com.zenbefen.android.R.layout.map_fragment;
    public static int constraintButton = com.zenbefen.android.R.layout.constraint_button;
    public static int cardIconText = com.zenbefen.android.R.layout.card_icon_text;
    public static int cardShapeImage = com.zenbefen.android.R.layout.card_shape_image;
    public static int collapsing_toolbar_layout = com.zenbefen.android.R.layout.collapsing_toolbar_layout;
    public static int cardImageText = com.zenbefen.android.R.layout.card_image_text;
    public static int collapsingAppBar = com.zenbefen.android.R.layout.collapsing_app_bar_binding;
    public static int collapsingList = com.zenbefen.android.R.layout.collapsing_list;
    public static int collapsingProgressRefresh = com.zenbefen.android.R.layout.collapsing_progress_refresh_binding;
    public static int collapsingRecycler = com.zenbefen.android.R.layout.collapsing_recycler;
    public static int collapsingRefreshList = com.zenbefen.android.R.layout.collapsing_refresh_list;
    public static int collapsingRefreshListCoord = com.zenbefen.android.R.layout.collapsing_refresh_list_coord;
    public static int constraint_pair_layout = com.zenbefen.android.R.layout.constraint_pair_layout;
    public static int container_layout = com.zenbefen.android.R.layout.container_layout;
    public static int detailScreen = com.zenbefen.android.R.layout.detail_screen;
    public static int emptyStateScroll = com.zenbefen.android.R.layout.empty_state_scroll;
    public static int fragmentContainer = com.zenbefen.android.R.layout.fragment_container;
    public static int pageSelect = com.zenbefen.android.R.layout.activity_page_select;
    public static int iconRecycler = com.zenbefen.android.R.layout.icon_recycler;
    public static int imageList = com.zenbefen.android.R.layout.image_list;
    public static int linearButton = com.zenbefen.android.R.layout.linear_button;
    public static int recyclerAppBar = com.zenbefen.android.R.layout.recycler_app_bar_binding;
    public static int recycler_refresh_layout = com.zenbefen.android.R.layout.recycler_refresh_layout;
    public static int refreshList = com.zenbefen.android.R.layout.refresh_list_binding;
    public static int scrollable_list_component = com.zenbefen.android.R.layout.scrollable_list_component;
    public static int searchList = com.zenbefen.android.R.layout.search_list_binding;
    public static int textInputScreen = com.zenbefen.android.R.layout.text_input_screen_binding;
    public static int d = com.zenbefen.android.R.layout.activity_data_stream;
    public static int activity_data_stream_edit = com.zenbefen.android.R.layout.fragment_container;
    public static int widgetEdit = com.zenbefen.android.R.layout.fragment_container;
    public static int headerEdit = com.zenbefen.android.R.layout.fragment_container_secondary;
    public static int imageEdit = com.zenbefen.android.R.layout.fragment_container_secondary;
    public static int activity_data_stream_select = com.zenbefen.android.R.layout.fragment_container;
    public static int collapsing_multi_layout = com.zenbefen.android.R.layout.collapsing_multi_layout;
    public static int collapsing_multi_secondary_layout = com.zenbefen.android.R.layout.collapsing_multi_secondary_layout;
    public static int deviceRefreshList = com.zenbefen.android.R.layout.device_refresh_list;
    // the widget canvas's menus (app.widget.holder.WidgetListAdapter, app.widget.list.*): a section
    // title and a widget row; a row of a type the plan locks uses the same layout
    public static int widgetSectionHeader = com.zenbefen.android.R.layout.widget_menu_section;
    public static int section_title_item = com.zenbefen.android.R.layout.widget_menu_section;
    public static int widgetItem = com.zenbefen.android.R.layout.widget_menu_item;
    public static int widget_item = com.zenbefen.android.R.layout.widget_menu_item;
    public static int widgetItemAdvanced = com.zenbefen.android.R.layout.widget_menu_item;
    public static int widget_item_filtered = com.zenbefen.android.R.layout.widget_menu_item;
}
