package app.plancard;

/**
 * Layouts of the billing plan card (PlanCardView): each tier's price area, the details area and
 * the action buttons. Valued from the app's R class; like the other holders, not final.
 */
public abstract class LayoutIds {
    public static int planFree = com.zenbefen.android.R.layout.plan_free;
    public static int planPlus = com.zenbefen.android.R.layout.plan_plus;
    public static int planProSingle = com.zenbefen.android.R.layout.plan_pro_single;
    public static int planProDual = com.zenbefen.android.R.layout.plan_pro_dual;
    public static int planEnterprise = com.zenbefen.android.R.layout.plan_enterprise;
    public static int planDetails = com.zenbefen.android.R.layout.plan_details;
    public static int enterpriseDetails = com.zenbefen.android.R.layout.enterprise_details;
    public static int cardActionEmpty = com.zenbefen.android.R.layout.card_action_empty;
    public static int cardActionButton = com.zenbefen.android.R.layout.card_action_button;
    public static int cardActionProButton = com.zenbefen.android.R.layout.card_action_pro_button;
    public static int cardActionSeePlans = com.zenbefen.android.R.layout.card_action_see_plans;
    public static int cardActionProSeePlans = com.zenbefen.android.R.layout.card_action_pro_see_plans;
    public static int cardActionOutlined = com.zenbefen.android.R.layout.card_action_outlined;
    public static int cardActionAlternative = com.zenbefen.android.R.layout.card_action_alternative;
}
