/*
 * Collects string constants that name indexed fields for users, sign-up addresses, devices,
 * vehicles, sharing, organizations, tags, tours, orders, locations, templates and clients. Most
 * values are title-case labels, while isSharedForAll and the last group are camelCase keys.
 * Several constants in different groups hold the same string, so code that looks a field up by its
 * value cannot tell, for example, a user name from a device name. SHARED_USER_PREFIX ends in a
 * space, so anything appended to it follows after that space.
 */
package cc.zenbefen.client.protocol.dto;

public final class IndexedField {

    /**
     * These generic labels are reused: several later constants hold the same strings, and some
     * refer to these constants directly.
     */
    public static final String TAG = "Tag";
    public static final String NAME = "Name";
    public static final String DOC_TYPE = "Doc Type";
    public static final String STATUS = "Status";
    public static final String COUNTRY = "Country";

    //=====user constants
    public static final String USER_NICKNAME = "Nickname";
    public static final String USER_PHONE_NUMBER = "Phone Number";
    public static final String USER_ID = "User Id";
    public static final String USER_EMAIL = "Email";
    /**
     * USER_NAME holds the same "Name" as NAME, DEVICE_NAME and LOCATION_NAME, so the string alone
     * does not say which kind of name is meant.
     */
    public static final String USER_NAME = "Name";
    public static final String USER_COUNTRY = "Country";
    public static final String USER_REGISTERED_AT = "Registered At";
    public static final String USER_TITLE = "Title";
    public static final String USER_DEVICES_COUNT = "Devices Count";
    public static final String USER_ROLE_NAME = "Role";
    /**
     * This value equals STATUS and DEVICE_STATUS, and TOUR_STATUS and ORDER_STATUS refer to STATUS
     * itself.
     */
    public static final String USER_STATUS = "Status";

    //=====user sign up constants
    public static final String SIGN_UP_COUNTRY_FIELD = "Sign Up Country";
    public static final String SIGN_UP_FULL_ADDRESS_FIELD = "Sign Up Full Address";
    public static final String SIGN_UP_STATE_FIELD = "Sign Up State";
    public static final String SIGN_UP_CITY_FIELD = "Sign Up City";
    public static final String SIGN_UP_ZIP_FIELD = "Sign Up Zip";

    //=====device  constants
    public static final String DEVICE_ID = "Device Id";
    /**
     * DEVICE_STATUS and DEVICE_NAME repeat the generic "Status" and "Name" instead of using a
     * device-specific label.
     */
    public static final String DEVICE_STATUS = "Status";
    public static final String DEVICE_NAME = "Name";
    public static final String ICON = "Icon";
    public static final String AUTH_TOKEN = "Auth token";
    public static final String DEVICE_OWNER_NAME = "Device Owner Name";
    public static final String DEVICE_OWNER_ID = "Owner Id";
    public static final String DEVICE_LOCATION_NAME = "Location Name";
    public static final String DEVICE_LOCATION_BUILDING = "Location Building";
    public static final String DEVICE_LOCATION_FLOOR = "Location Floor";
    public static final String DEVICE_LOCATION_ROOM = "Location Room";
    public static final String DEVICE_LOCATION_ZONE = "Location Zone";
    public static final String DEVICE_LOCATION_UNIT = "Location Unit";
    public static final String DEVICE_LOCATION_STREET = "Location Street";
    public static final String DEVICE_LOCATION_CITY = "Location City";
    public static final String DEVICE_LOCATION_STATE = "Location State";
    public static final String DEVICE_LOCATION_ZIP = "Location Zip";
    public static final String DEVICE_LOCATION_COUNTRY = "Location Country";
    public static final String DEVICE_ACTIVATED_BY = "Activated By";
    public static final String DEVICE_ACTIVATED_AT = "Activated At";
    public static final String DEVICE_LAST_REPORTED_AT = "Last Reported At";
    public static final String DEVICE_COUNT = "Device Count";
    /**
     * Unlike the title-case labels around it, this value is a camelCase key, so it must be matched
     * exactly as written.
     */
    public static final String DEVICE_SHARED_FOR_ALL = "isSharedForAll";
    public static final String DEVICE_MODEL = "Model";
    public static final String DEVICE_SERIAL_NUMBER = "Serial Number";
    /**
     * "Device Owner" and "Device Owner Name" are different strings, so DEVICE_OWNER and
     * DEVICE_OWNER_NAME are separate fields.
     */
    public static final String DEVICE_OWNER = "Device Owner";

    //=====vehicle constants
    public static final String VEHICLE_NAME = "Vehicle Name";
    public static final String DRIVER_NAME = "Driver Name";
    public static final String FIRMWARE_VERSION = "Firmware Version";

    //=====sharing user constants
    public static final String SHARED_USER_PREFIX = "Shared User Id ";

    //=====org constants
    public static final String ORGANIZATION_ID = "Organization Id";
    public static final String ORGANIZATION_NAME = "Organization Name";
    public static final String ORGANIZATION_DESCRIPTION = "Organization Description";
    public static final String ORGANIZATION_TYPE = "Type";
    public static final String SUB_ORGANIZATION_COUNT = "Sub Organizations";
    public static final String USER_COUNT = "User Count";



    //=====tag constants
    public static final String TAG_OWNER_ID = "Tag Owner Id";
    public static final String TAG_ORG_ID = "Tag Org Id";
    public static final String TAG_ORG_HIERARCHY = "Tag Org Hierarchy";

    //=====tour | Order constants
    public static final String TOUR_ID = "Tour Id";
    public static final String TOUR_NAME = "Tour Name";
    public static final String TOUR_STARTED_AT = "Tour Started At";
    /**
     * Refers to STATUS, so changing STATUS's value changes the tour status label too.
     */
    public static final String TOUR_STATUS = STATUS;

    public static final String ORDER_ID = "Order Id";
    public static final String ORDER_NAME = "Order Name";
    public static final String ORDER_STARTED_AT = "Order Started At";
    /**
     * Also refers to STATUS, so tour status, order status and the generic status always share one
     * value.
     */
    public static final String ORDER_STATUS = STATUS;
    public static final String ORDER_EXTERNAL_ID = "External Id";
    public static final String ORDER_CREATED_AT = "Created At";
    public static final String START_TIME = "Start Time";
    public static final String FINISH_TIME = "Finish Time";

    //=====org location constants
    public static final String CONTACT_EMAIL = "Contact Email";
    public static final String CONTACT_FIRST_NAME = "Contact First Name";
    public static final String CONTACT_LAST_NAME = "Contact Last Name";
    public static final String CONTACT_PHONE = "Contact Phone";
    public static final String CONTACT_STREET_ADDRESS = "Contact Street Address";
    public static final String CONTACT_STREET_ADDRESS_2 = "Contact Street Address 2";
    /**
     * LOCATION_COUNTRY and LOCATION_NAME repeat COUNTRY and NAME, while LOCATION_STATE,
     * LOCATION_CITY and LOCATION_ZIP use short forms that differ from the device location labels.
     */
    public static final String LOCATION_COUNTRY = "Country";
    public static final String LOCATION_STATE = "State";
    public static final String LOCATION_NAME = "Name";
    public static final String LOCATION_STREET = "Street";
    public static final String LOCATION_CITY = "City";
    public static final String LOCATION_FULL_ADDRESS = "Full Address";
    public static final String LOCATION_ID = "Location Id";
    public static final String LOCATION_ZIP = "Zip";
    public static final String LOCATION_OWNER_NAME = "Owner Name";
    public static final String LOCATION_OWNER_EMAIL = "Owner Email";

    //========template constants
    public static final String TEMPLATE_NAME = "Template Name";
    public static final String TEMPLATE_ID = "Template Id";

    //========client constants
    public static final String CLIENT_NAME = "Client Name";
    /**
     * The value keeps its lowercase "name", so an exact comparison must use it as written.
     */
    public static final String ASSIGNED_DEVICE_NAME = "Assignees name";

    /**
     * These four values are camelCase keys rather than labels, and ORG_ORGANIZATION_NAME below
     * reuses NAME.
     */
    public static final String INTERNAL_ORG_ID = "orgId";
    public static final String ORG_HIERARCHY = "orgHierarchy";
    public static final String ORG_LOCATION_ID = "orgLocationId";
    public static final String PARENT_ID = "parentId";
    /**
     * Refers to NAME, so it always holds the same value as the generic name label.
     */
    public static final String ORG_ORGANIZATION_NAME = NAME;


    /**
     * The private constructor leaves the constants as the class's only use.
     */
    private IndexedField() {
    }

}
