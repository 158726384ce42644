/*
 * Defines the numeric action codes that tag requests and responses in the client-server protocol.
 * ServerAction keeps one as its actionId, and CommandHelper writes it as the first byte of a frame
 * header. Constants are grouped by feature rather than by value, so gaps and out-of-order numbers
 * are normal. A new code has to be checked against all existing values, not just its neighbours in
 * the list. Every value lies between 0 and 250.
 */
package com.zenbefen.android.model.protocol;

public final class Action {

    /**
     * Private and empty, so the class only holds these constants and cannot be instantiated from
     * outside.
     */
    private Action() {
    }

    /**
     * No other constant reuses zero, so it stays distinct from every request code below.
     */
    public static final short RESPONSE = 0;

    public static final short REGISTER = 1;
    public static final short LOGIN = 2;
    /**
     * Deprecated but still declared, so the value 3 remains occupied and no other constant in this
     * class takes it.
     */
    @Deprecated
    public static final short LOAD_PROFILE = 3;
    public static final short DEVICE_CONNECTED = 4;

    public static final short PING = 6;
    public static final short SYNC = 25;
    public static final short CLAIM_DEVICE_VIA_QR = 26;

    public static final short HARDWARE = 20;

    public static final short ADD_PUSH = 27;

    public static final short HARDWARE_GROUP = 28;
    public static final short HARDWARE_LOGIN = 29;

    public static final short PROFILE_DEVICE_META_FIELDS = 11;
    public static final short UPDATE_PROFILE_SETTINGS = 10;
    public static final short EDIT_DEVICE_META_FIELD = 12;

    public static final short HARDWARE_EMAIL = 13;
    public static final short HARDWARE_PUSH_NOTIFICATION = 14;

    public static final short HARDWARE_ZENBEFEN_INTERNAL = 17;

    public static final short PARTNER_FIRST_LOGIN = 18;
    public static final short SET_WIDGET_PROPERTY = 19;

    public static final short CONNECT_REDIRECT = 41;
    public static final short CREATE_DEVICE = 42;
    public static final short UPDATE_DEVICE = 43;

    public static final short CREATE_AUTOMATION = 47;
    public static final short EDIT_AUTOMATION = 48;
    public static final short DELETE_AUTOMATION = 49;
    /**
     * Value 37 lies well below the 46 to 58 range of the other automation codes, so the numbering
     * of a group cannot be assumed from its first or last member.
     */
    public static final short GET_AUTOMATION = 37;
    public static final short GET_AUTOMATIONS = 46;
    public static final short GET_AUTOMATIONS_FOR_DEVICE_INFO = 54;
    public static final short ACTIVATE_AUTOMATION = 53;
    public static final short EXECUTE_AUTOMATION = 58;

    public static final short MOBILE_CREATE_PAGE = 61;
    public static final short MOBILE_EDIT_PAGE = 62;
    public static final short MOBILE_DELETE_PAGE = 63;
    public static final short MOBILE_GET_TILES = 56;
    public static final short MOBILE_REORDER_PAGES = 57;
    public static final short MOBILE_GET_PAGE_DASHBOARD = 59;
    /**
     * Shares the value 13 with HARDWARE_EMAIL, so any dispatch on the raw number treats the two as
     * the same action, and a switch cannot list both as separate cases.
     */
    public static final short MOBILE_ACCEPT_PAYMENT = 13;
    public static final short MOBILE_CREATE_FTE_DEVICE = 106;
    /**
     * Shares the value 14 with HARDWARE_PUSH_NOTIFICATION, with the same effect on dispatch by
     * number as the payment code above.
     */
    public static final short MOBILE_GET_PLAN_WITH_COUNTERS = 14;

    public static final short GET_DEVICES = 45;
    public static final short GET_DEVICE = 50;

    public static final short UPDATE_FACES = 51;

    public static final short REGISTER_PARTNER = 15;

    public static final short HARDWARE_LOG_EVENT = 64;
    public static final short HARDWARE_RESEND = 65;
    public static final short LOGOUT = 66;

    public static final short GET_GRAPH_DATA = 60;

    // region Tile Template
    @Deprecated
    public static final short GET_WIDGET = 70;
    public static final short CREATE_TILE_TEMPLATE = 67;
    public static final short UPDATE_TILE_TEMPLATE = 68;
    public static final short DELETE_TILE_TEMPLATE = 69;
    // endregion

    public static final short DEVICE_OFFLINE = 71;
    public static final short OUTDATED_APP_NOTIFICATION = 72;
    public static final short GET_DELTA_DATA = 73;
    public static final short GET_PROVISION_TOKEN = 74;
    public static final short INVITE_CLIENT = 75;
    public static final short CANCEL_CLIENT_INVITE = 76;
    public static final short GET_RE_PROVISION_TOKEN = 86;
    public static final short RESEND_CLIENT_INVITE = 85;
    public static final short EDIT_CLIENT_INVITE = 84;

    public static final short GET_ALIASES = 82;
    public static final short RESET_PASSWORD = 81;
    public static final short SET_ALIAS = 83;

    public static final short GET_CONTRACTOR = 94;
    public static final short GET_DEVICES_FOR_AUTOMATION = 95;
    public static final short INVITE_CONTRACTOR = 97;
    public static final short DELETE_DEVICE_DATA = 96;
    public static final short EDIT_CONTRACTOR_INVITE = 98;
    public static final short CANCEL_CONTRACTOR_INVITE = 101;
    public static final short GET_CONTRACTOR_CLIENTS = 102;
    public static final short ERROR = 99;
    public static final short GET_ASSIGNED_TAGS = 100;
    public static final short ACCEPT_CLIENT_INVITE = 104;
    public static final short DELETE_DEVICES = 103;

    // ORG
    public static final short CREATE_ORG = 120;
    public static final short GET_ORG = 172;
    public static final short GET_ROLE = 173;
    public static final short TRACK_ORG = 170;
    public static final short EDIT_OWN_ORG = 139;
    public static final short SEARCH_USERS = 145;
    public static final short INVITE_USER = 124;
    public static final short LOGIN_VIA_INVITE = 125;
    public static final short GET_ORG_USERS = 108;
    public static final short CREATE_PRODUCT = 112;

    //ORG LOCATIONS
    public static final short CREATE_ORG_LOCATION = 208;
    public static final short GET_ORG_LOCATIONS = 207;
    public static final short CHECK_ORG_LOCATION_NAME = 214;

    public static final short RESOLVE_LOG_EVENT = 149;
    public static final short GET_DEVICE_TIMELINE = 148;
    public static final short GET_TIMELINE_EVENTS_FOR_ALL_DEVICES = 180;
    public static final short GET_LAST_SEEN_FOR_EVENTS = 195;

    //ACCOUNT
    public static final short GET_ACCOUNT = 174;
    public static final short EDIT_ACCOUNT = 175;
    public static final short CHANGE_PASSWORD = 179;

    public static final short WEB_FORCE_USER_LOGOUT = 194;
    /**
     * Codes above 127, such as 242, turn negative when cast to a byte for the header (242 becomes
     * -14). The bit pattern 0xF2 is unchanged, so a reader that treats the byte as unsigned gets
     * 242 back.
     */
    public static final short DELETE_USERS = (short) 242;

    public static final short CREATE_WIDGET = 182;
    public static final short EDIT_WIDGET = 183;
    public static final short DELETE_WIDGET = 184;
    public static final short CLONE_TILE_TEMPLATE = 181;

    public static final short DEVICE_RECONFIGURE = 223;

    public static final short GET_PRODUCTS = 226;
    public static final short GET_PRODUCT_DATA_STREAMS = 227;

    public static final short GET_DEVICE_DASHBOARD = (short) 190;

    public static final short SELF_DELETE_ACCOUNT = (short) 176;

    //GROUPS
    public static final short CREATE_GROUP_TEMPLATE = 154;
    public static final short EDIT_GROUP_TEMPLATE = 155;
    public static final short DELETE_GROUP_TEMPLATE = 156;
    public static final short CREATE_GROUP_WIDGET = 161;
    public static final short EDIT_GROUP_WIDGET = 162;
    public static final short DELETE_GROUP_WIDGET = 163;
    public static final short CREATE_GROUP = 157;
    public static final short EDIT_GROUP = 158;
    public static final short DELETE_GROUP = 159;
    public static final short GET_GROUP_GRAPH_DATA = 166;
    public static final short GET_ORG_HIERARCHY = 168;
    /**
     * 250 is the highest code here, so every value still fits in the single action byte of the
     * CommandHelper headers.
     */
    public static final short GET_GROUP_DASHBOARD = 250;

    //METAFIELDS
    public static final short GET_DEVICES_BY_REFERENCE_META_FIELD = (short) 130;

}
