/*
 * A static table of view id ints, most copied from the app's generated R.id when the class
 * initialises. Forty-three of them are fixed literals in two runs: viewIdA to viewIdQ and
 * viewIdLowerA to viewIdLowerZ. Every field is public and not final, so any code may reassign one,
 * and each later reader gets the current value rather than the R value.
 */
package app.resources3;

public abstract class ViewIds {
    /**
     * Short generic ids, each copied from R.id when ViewIds is initialised.
     */
    public static int title = com.zenbefen.android.R.id.title;
    public static int divider = com.zenbefen.android.R.id.divider;
    public static int subtitle = com.zenbefen.android.R.id.subtitle;
    public static int footer = com.zenbefen.android.R.id.footer;
    public static int guideline = com.zenbefen.android.R.id.guideline;
    public static int separator = com.zenbefen.android.R.id.separator;
    public static int chip = com.zenbefen.android.R.id.chip;
    public static int badge = com.zenbefen.android.R.id.badge;
    public static int button = com.zenbefen.android.R.id.button;
    public static int label = com.zenbefen.android.R.id.label;
    /**
     * Ids for an event's action button and text.
     */
    public static int eventActionButton = com.zenbefen.android.R.id.event_action_button;
    public static int eventText = com.zenbefen.android.R.id.event_text;
    /**
     * Seven event-detail ids, all taken from R.id names that start with event_detail.
     */
    public static int eventDetailButton = com.zenbefen.android.R.id.event_detail_button;
    public static int eventDetailTitle = com.zenbefen.android.R.id.event_detail_title;
    public static int eventDetailSubtitle = com.zenbefen.android.R.id.event_detail_subtitle;
    public static int eventDetailIcon = com.zenbefen.android.R.id.event_detail_icon;
    public static int eventDetailDivider = com.zenbefen.android.R.id.event_detail_divider;
    public static int eventDetailLabel = com.zenbefen.android.R.id.event_detail_label;
    public static int eventDetailFooter = com.zenbefen.android.R.id.event_detail_footer;
    /**
     * Three first/second pairs, covering layout, icon and text.
     */
    public static int firstLayout = com.zenbefen.android.R.id.first_layout;
    public static int secondLayout = com.zenbefen.android.R.id.second_layout;
    public static int firstIcon = com.zenbefen.android.R.id.first_icon;
    public static int secondIcon = com.zenbefen.android.R.id.second_icon;
    public static int firstText = com.zenbefen.android.R.id.first_text;
    public static int secondText = com.zenbefen.android.R.id.second_text;
    /**
     * viewIdA through viewIdQ are seventeen literal ints rather than R references, so regenerating
     * R leaves them unchanged.
     */
    public static int viewIdA  =     2131362907 ;
    public static int viewIdB  =     2131362990 ;
    public static int viewIdC  =     2131362995 ;
    public static int viewIdD  =     2131363005 ;
    public static int viewIdE  =     2131363038 ;
    public static int viewIdF  =     2131363094 ;
    public static int viewIdG  =     2131363163 ;
    public static int viewIdH  =     2131363234 ;
    public static int viewIdI  =     2131363237 ;
    public static int viewIdJ  =     2131363265 ;
    public static int viewIdK  =     2131363269 ;
    public static int viewIdL  =     2131363270 ;
    public static int viewIdM  =     2131363271 ;
    public static int viewIdN  =     2131363476 ;
    public static int viewIdO  =     2131363477 ;
    public static int viewIdP  =     2131363478 ;
    public static int viewIdQ  =     2131363483 ;
    /**
     * viewIdLowerA through viewIdLowerZ are twenty-six more literals, also outside R, and several
     * of them are consecutive values.
     */
    public static int viewIdLowerA  =     2131361932 ;
    public static int viewIdLowerB  =     2131362086 ;
    public static int viewIdLowerC  =     2131362364 ;
    public static int viewIdLowerD  =     2131362365 ;
    public static int viewIdLowerE  =     2131362366 ;
    public static int viewIdLowerF  =     2131362367 ;
    public static int viewIdLowerG  =     2131362368 ;
    public static int viewIdLowerH  =     2131362369 ;
    public static int viewIdLowerI  =     2131362370 ;
    public static int viewIdLowerJ  =     2131362396 ;
    public static int viewIdLowerK  =     2131362473 ;
    public static int viewIdLowerL  =     2131362609 ;
    public static int viewIdLowerM  =     2131362704 ;
    public static int viewIdLowerN  =     2131362731 ;
    public static int viewIdLowerO  =     2131362732 ;
    public static int viewIdLowerP  =     2131362746 ;
    public static int viewIdLowerQ  =     2131362747 ;
    public static int viewIdLowerR  =     2131362748 ;
    public static int viewIdLowerS  =     2131362750 ;
    public static int viewIdLowerT  =     2131362751 ;
    public static int viewIdLowerU  =     2131362752 ;
    public static int viewIdLowerV  =     2131362753 ;
    public static int viewIdLowerW  =     2131362864 ;
    public static int viewIdLowerX  =     2131362867 ;
    public static int viewIdLowerY  =     2131362882 ;
    public static int viewIdLowerZ  =     2131362900 ;
    /**
     * Container, toolbar and list ids, each read from R.id.
     */
    public static int fragmentContainer = com.zenbefen.android.R.id.fragment_container;
    /**
     * appbar here and appBar further down are separate fields for two different R.id names, appbar
     * and app_bar.
     */
    public static int appbar = com.zenbefen.android.R.id.appbar;
    /**
     * stub and emptyStub read two distinct R.id entries.
     */
    public static int stub = com.zenbefen.android.R.id.stub;
    public static int scrollView = com.zenbefen.android.R.id.scroll_view;
    public static int listEvents = com.zenbefen.android.R.id.list_events;
    /**
     * refreshEvents, refreshLayout and refresh are three distinct R.id names, so pick the one the
     * inflated layout actually uses.
     */
    public static int refreshEvents = com.zenbefen.android.R.id.refresh_events;
    /**
     * progressIndicator and progress are separate ids as well.
     */
    public static int progressIndicator = com.zenbefen.android.R.id.progress_indicator;
    public static int emptyLayout = com.zenbefen.android.R.id.empty_layout;
    public static int inputLayout = com.zenbefen.android.R.id.input_layout;
    public static int linearLayout = com.zenbefen.android.R.id.linear_layout;
    /**
     * Id for the resolve action, read from R.id.action_resolve.
     */
    public static int actionResolve = com.zenbefen.android.R.id.action_resolve;
    /**
     * Not the same as ValueIds.progressLayout: this field holds an R.id view id, while that one
     * holds an R.layout layout id.
     */
    public static int progressLayout = com.zenbefen.android.R.id.progress_layout;
    public static int recyclerView = com.zenbefen.android.R.id.recycler_view;
    public static int refreshLayout = com.zenbefen.android.R.id.refresh_layout;
    /**
     * These ids for text, barrier, group and pager views come from R.id like the rest of the named
     * fields.
     */
    public static int primaryText = com.zenbefen.android.R.id.primary_text;
    public static int appBar = com.zenbefen.android.R.id.app_bar;
    public static int emptyStub = com.zenbefen.android.R.id.empty_stub;
    public static int scrollContent = com.zenbefen.android.R.id.scroll_content;
    public static int list = com.zenbefen.android.R.id.list;
    public static int fragmentHost = com.zenbefen.android.R.id.fragment_host;
    public static int progress = com.zenbefen.android.R.id.progress;
    public static int refresh = com.zenbefen.android.R.id.refresh;
    public static int barrier = com.zenbefen.android.R.id.barrier;
    public static int group = com.zenbefen.android.R.id.group;
    public static int textView = com.zenbefen.android.R.id.text_view;
    public static int pager = com.zenbefen.android.R.id.pager;
}
