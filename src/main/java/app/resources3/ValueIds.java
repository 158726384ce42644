/*
 * A static table of layout ids, most copied from the app's generated R.layout when the class
 * initialises, plus twenty literal int values. The fields are public and not final, so any code
 * can reassign them and every later reader sees the new value. Nothing here checks that a value
 * refers to an existing layout.
 */
package app.resources3;

public abstract class ValueIds {
    /**
     * These are the event layouts for the timeline screen, each resolved through R.layout.
     */
    public static int timelineLayout = com.zenbefen.android.R.layout.device_timeline_activity;
    public static int progressLayout = com.zenbefen.android.R.layout.event_progress;
    public static int textOnlyLayout = com.zenbefen.android.R.layout.event_text_only;
    public static int infoCardLayout = com.zenbefen.android.R.layout.event_info_card;
    public static int chipCardLayout = com.zenbefen.android.R.layout.event_chip_card;
    public static int constraintCardLayout = com.zenbefen.android.R.layout.event_constraint_card;
    public static int eventCardLayout = com.zenbefen.android.R.layout.event_card;
    public static int eventDetailLayout = com.zenbefen.android.R.layout.event_detail;
    /**
     * The field name and the layout name differ: this field resolves to
     * R.layout.event_swipe_actions.
     */
    public static int toolbarIcons = com.zenbefen.android.R.layout.event_swipe_actions;
    /**
     * resIdA through resIdT are fixed literals, not R lookups, so unlike the named fields they do
     * not change when R is regenerated.
     */
    public static int resIdA  =     2131558440 ;
    public static int resIdB  =     2131558455 ;
    public static int resIdC  =     2131558456 ;
    public static int resIdD  =     2131558639 ;
    public static int resIdE  =     2131558640 ;
    public static int resIdF  =     2131558941 ;
    public static int resIdG  =     2131558942 ;
    public static int resIdH  =     2131558943 ;
    public static int resIdI  =     2131558960 ;
    public static int resIdJ  =     2131558961 ;
    public static int resIdK  =     2131558962 ;
    public static int resIdL  =     2131558963 ;
    public static int resIdM  =     2131558964 ;
    public static int resIdN  =     2131559051 ;
    public static int resIdO  =     2131559070 ;
    public static int resIdP  =     2131559071 ;
    public static int resIdQ  =     2131559082 ;
    public static int resIdR  =     2131559088 ;
    public static int resIdS  =     2131559089 ;
    public static int resIdT  =     2131559174 ;
    /**
     * These are the collapsing and simple-logo screen layouts, also read from R.layout.
     */
    public static int collapsingIndicatorList = com.zenbefen.android.R.layout.collapsing_indicator_list;
    public static int collapsingInput = com.zenbefen.android.R.layout.collapsing_input;
    public static int collapsingProgressList = com.zenbefen.android.R.layout.collapsing_progress_list;
    public static int simpleLogoProgressList = com.zenbefen.android.R.layout.simple_logo_progress_list;
    public static int simpleLogoPager = com.zenbefen.android.R.layout.simple_logo_pager;
    /**
     * cardLayout and singleTextLayout resolve to the event-log card and event-log header layouts.
     */
    public static int cardLayout = com.zenbefen.android.R.layout.event_log_card;
    public static int singleTextLayout = com.zenbefen.android.R.layout.event_log_header;
    /**
     * These are generic screen scaffolds plus the stub indicator list and pager button layouts.
     */
    public static int detailScreenLayout = com.zenbefen.android.R.layout.detail_screen_layout;
    public static int listScreenLayout = com.zenbefen.android.R.layout.list_screen_layout;
    public static int stubIndicatorList = com.zenbefen.android.R.layout.stub_indicator_list;
    public static int viewPagerButton = com.zenbefen.android.R.layout.view_pager_button;
}
