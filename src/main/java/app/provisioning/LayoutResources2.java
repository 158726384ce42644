/*
 * Holds layout identifiers in mutable static int fields: forty numbered fields given as numeric
 * literals, and twenty-one named fields copied from the app's generated R.layout class. The fields
 * are not final, so they are not compile-time constants. They cannot serve as switch case labels,
 * and their current value is read each time they are used.
 */
package app.provisioning;

public abstract class LayoutResources2 {
    /**
     * Fields 27 to 40 are declared before 1 to 26, but within the full set of forty the values
     * rise with the number in the name. For example, layoutOne is smaller than layoutTwentySeven.
     */
    public static int layoutTwentySeven = 2131559118;

    public static int layoutTwentyEight = 2131559119;

    public static int layoutTwentyNine = 2131559120;

    public static int layoutThirty = 2131559121;

    public static int layoutThirtyOne = 2131559123;

    public static int layoutThirtyTwo = 2131559124;

    public static int layoutThirtyThree = 2131559133;

    public static int layoutThirtyFour = 2131559134;

    public static int layoutThirtyFive = 2131559135;

    public static int layoutThirtySix = 2131559136;

    public static int layoutThirtySeven = 2131559137;

    public static int layoutThirtyEight = 2131559139;

    public static int layoutThirtyNine = 2131559140;

    public static int layoutForty = 2131559274;

    /**
     * Reassigning one of these fields affects every reader of it, since each is a single shared
     * static slot.
     */
    public static int layoutOne = 2131558438;

    public static int layoutTwo = 2131559026;

    public static int layoutThree = 2131559027;

    public static int layoutFour = 2131559028;

    public static int layoutFive = 2131559067;

    public static int layoutSix = 2131559068;

    public static int layoutSeven = 2131559069;

    public static int layoutEight = 2131559072;

    public static int layoutNine = 2131559075;

    public static int layoutTen = 2131559077;

    public static int layoutEleven = 2131559078;

    public static int layoutTwelve = 2131559101;

    public static int layoutThirteen = 2131559102;

    public static int layoutFourteen = 2131559103;

    public static int layoutFifteen = 2131559104;

    public static int layoutSixteen = 2131559105;

    public static int layoutSeventeen = 2131559106;

    public static int layoutEighteen = 2131559107;

    public static int layoutNineteen = 2131559109;

    public static int layoutTwenty = 2131559110;

    public static int layoutTwentyOne = 2131559111;

    public static int layoutTwentyTwo = 2131559113;

    public static int layoutTwentyThree = 2131559114;

    public static int layoutTwentyFour = 2131559115;

    public static int layoutTwentyFive = 2131559116;

    public static int layoutTwentySix = 2131559117;

    // layouts of the provisioning screens named by their bindings
    public static int appBarRecycler = com.zenbefen.android.R.layout.prov_app_bar_recycler;
    /**
     * Each value is copied from R.layout when this class is initialised. A later write here
     * changes only this field, never the R entry.
     */
    public static int cardsLoading = com.zenbefen.android.R.layout.prov_cards_loading;
    public static int collapsingList = com.zenbefen.android.R.layout.prov_collapsing_list;
    public static int contacts = com.zenbefen.android.R.layout.prov_contacts;
    public static int contacts2 = com.zenbefen.android.R.layout.prov_contacts2;
    public static int contactsImage = com.zenbefen.android.R.layout.prov_contacts_image;
    public static int contactsProgressScreen = com.zenbefen.android.R.layout.prov_contacts_progress_screen;
    public static int contactsScreen = com.zenbefen.android.R.layout.prov_contacts_screen2;
    public static int dualIcon = com.zenbefen.android.R.layout.prov_dual_icon;
    public static int emptyState = com.zenbefen.android.R.layout.prov_empty_state;
    public static int formScreen = com.zenbefen.android.R.layout.prov_form_screen;
    public static int fragmentAppBar = com.zenbefen.android.R.layout.prov_fragment_app_bar;
    public static int fragmentProgressAppBar = com.zenbefen.android.R.layout.prov_fragment_progress_app_bar;
    public static int frameRecycler = com.zenbefen.android.R.layout.prov_frame_recycler;
    public static int iconIllustrationScreen = com.zenbefen.android.R.layout.prov_icon_illustration_screen;
    public static int iconListScreen = com.zenbefen.android.R.layout.prov_icon_list_screen;
    public static int imageInput = com.zenbefen.android.R.layout.prov_image_input;
    public static int imageRecycler = com.zenbefen.android.R.layout.prov_image_recycler;
    public static int listScreen = com.zenbefen.android.R.layout.prov_list_screen;
    public static int lottieState = com.zenbefen.android.R.layout.prov_lottie_state;
    public static int recyclerList = com.zenbefen.android.R.layout.prov_recycler_list;
}
