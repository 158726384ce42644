/*
 * Maps the names the automation, notification and timeline screens use onto view ids of the app's
 * R class, so those screens read their ids from one place. Several names share one id, such as the
 * three container names or action_any and anyValue, so code comparing a clicked id against these
 * fields cannot tell such aliases apart. Because the fields are not final they are not
 * compile-time constants, so Java callers must compare them in if chains rather than as switch
 * case labels.
 */
package app.automation.res;

/**
 * Resource ids the automation, notification and timeline screens look up by name. Like the other
 * holders, each field holds the id in the app's R class and is not final.
 */
public abstract class ViewIds {

    // automations, notifications, timeline, push
    public static int action_any = com.zenbefen.android.R.id.condition_any;
    /**
     * Same id as action_any, so a click on the condition_any view matches either field.
     */
    public static int anyValue = com.zenbefen.android.R.id.condition_any;
    public static int between = com.zenbefen.android.R.id.condition_between;
    public static int notBetween = com.zenbefen.android.R.id.condition_not_between;
    public static int equal = com.zenbefen.android.R.id.condition_equal;
    public static int notEqual = com.zenbefen.android.R.id.condition_not_equal;
    public static int greaterThan = com.zenbefen.android.R.id.condition_greater_than;
    public static int greaterThanOrEqual = com.zenbefen.android.R.id.condition_greater_than_or_equal;
    public static int lessThan = com.zenbefen.android.R.id.condition_lesser_than;
    public static int lessThanOrEqual = com.zenbefen.android.R.id.condition_lesser_than_or_equal;
    /**
     * The text comparisons use the like and not-like views, so stringEqual and stringNotEqual hold
     * the same ids as ItemKind's LIKE and NOT_LIKE.
     */
    public static int stringEqual = com.zenbefen.android.R.id.condition_like;
    public static int stringNotEqual = com.zenbefen.android.R.id.condition_not_like;
    public static int switchOn = com.zenbefen.android.R.id.condition_on;
    public static int switchOff = com.zenbefen.android.R.id.condition_off;
    public static int valueChanged = com.zenbefen.android.R.id.condition_changed;
    public static int container = com.zenbefen.android.R.id.container;
    /**
     * Each sort id pairs a field with a direction, so a sort handler must map all four to reach
     * every order.
     */
    public static int sort_name_asc = com.zenbefen.android.R.id.sort_name_asc;
    public static int sort_name_desc = com.zenbefen.android.R.id.sort_name_desc;
    public static int sort_created_asc = com.zenbefen.android.R.id.sort_created_asc;
    public static int sort_created_desc = com.zenbefen.android.R.id.sort_created_desc;
    public static int type_time = com.zenbefen.android.R.id.type_time;
    public static int type_sunset = com.zenbefen.android.R.id.type_sunset;
    public static int type_ds = com.zenbefen.android.R.id.type_ds;
    public static int type_scene = com.zenbefen.android.R.id.type_scene;
    public static int type_custom = com.zenbefen.android.R.id.type_custom;
    public static int deviceNameOption = com.zenbefen.android.R.id.option_device_name;
    public static int orgNameOption = com.zenbefen.android.R.id.option_org_name;
    public static int templateNameOption = com.zenbefen.android.R.id.option_template_name;
    public static int triggerValueOption = com.zenbefen.android.R.id.option_trigger_value;
    /**
     * item holds recipient_item, not a generic list item id.
     */
    public static int item = com.zenbefen.android.R.id.recipient_item;
    /**
     * One id per action item, and none of these five repeats another field's id.
     */
    public static int actionForwardDatastream = com.zenbefen.android.R.id.action_forward_datastream;
    public static int actionMail = com.zenbefen.android.R.id.action_mail;
    public static int actionPush = com.zenbefen.android.R.id.action_push;
    public static int actionSetDatastream = com.zenbefen.android.R.id.action_set_datastream;
    public static int actionWait = com.zenbefen.android.R.id.action_wait;
    public static int suggestedActionsHeader = com.zenbefen.android.R.id.suggested_actions_header;
    /**
     * CONTAINER and containerId hold the same id as container above, so the three names are
     * interchangeable.
     */
    public static int TOOLBAR = com.zenbefen.android.R.id.toolbar;
    public static int CONTAINER = com.zenbefen.android.R.id.container;
    public static int header = com.zenbefen.android.R.id.header;
    public static int containerId = com.zenbefen.android.R.id.container;
    public static int map_container = com.zenbefen.android.R.id.map_container;
    public static int actionCreate = com.zenbefen.android.R.id.action_create;
    /**
     * The colour and number conditions have ids of their own, distinct from the generic equal or
     * between ones above, so a check against equal does not match numberEqual.
     */
    public static int colorEqual = com.zenbefen.android.R.id.condition_color_equal;
    public static int colorNotEqual = com.zenbefen.android.R.id.condition_color_not_equal;
    public static int numberBetween = com.zenbefen.android.R.id.condition_number_between;
    public static int numberEqual = com.zenbefen.android.R.id.condition_number_equal;
    public static int numberGreater = com.zenbefen.android.R.id.condition_number_greater;
    public static int numberGreaterOrEqual = com.zenbefen.android.R.id.condition_number_greater_or_equal;
    public static int numberLess = com.zenbefen.android.R.id.condition_number_less;
    public static int numberLessOrEqual = com.zenbefen.android.R.id.condition_number_less_or_equal;
    public static int numberNotBetween = com.zenbefen.android.R.id.condition_number_not_between;
    public static int numberNotEqual = com.zenbefen.android.R.id.condition_number_not_equal;
    public static int timezone = com.zenbefen.android.R.id.wait_timezone;
    public static int waitTimer = com.zenbefen.android.R.id.wait_timer;
    public static int waitUntil = com.zenbefen.android.R.id.wait_until;
    /**
     * saveAction, actionCreate and actionApply hold distinct ids, so code matching one of them
     * does not match the others.
     */
    public static int saveAction = com.zenbefen.android.R.id.action_save;
    public static int title = com.zenbefen.android.R.id.title;
    public static int actionApply = com.zenbefen.android.R.id.action_apply;
    /**
     * fragmentContainer is a separate id from container, so a fragment transaction aimed at one
     * does not find a view that has the other.
     */
    public static int fragmentContainer = com.zenbefen.android.R.id.fragment_container;
}
