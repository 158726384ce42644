package app.plancard;

/**
 * View ids of the billing plan card's layouts (PlanCardView). Valued from the app's R class; like
 * the other holders, not final.
 */
public abstract class ViewIds {
    public static int priceText = com.zenbefen.android.R.id.price_text;
    public static int planLimit = com.zenbefen.android.R.id.plan_limit;
    public static int plusSwitch = com.zenbefen.android.R.id.plus_switch;
    public static int discountText = com.zenbefen.android.R.id.discount_text;
    public static int pro20Button = com.zenbefen.android.R.id.pro20_button;
    public static int pro100Button = com.zenbefen.android.R.id.pro100_button;
    public static int detailsList = com.zenbefen.android.R.id.details_list;
    public static int showMoreText = com.zenbefen.android.R.id.show_more_text;
    public static int seePlansText = com.zenbefen.android.R.id.see_plans_text;
    public static int actionContainer = com.zenbefen.android.R.id.action_container;
    public static int learnMoreButton = com.zenbefen.android.R.id.learn_more_button;
}
