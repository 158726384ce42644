/*
 * Process-wide singleton that caches the signed-in user's session: server host and region, account
 * and role, the WelteRa layout, per-device metadata, dashboards and data streams, event lists,
 * automations, organization, products and locations. Device lookups such as getDeviceName,
 * getDeviceIcon, getDeviceStatus and getDeviceProductId try the Device cache first and fall back
 * to the layout tile and its template. Resets come in three tiers: clearAccountData drops device,
 * dashboard, event, automation and client data; clear also drops products, locations and
 * organization; logout also drops account, role and both layouts. Choosing a different
 * organization empties products and locations.
 */
package com.zenbefen.android.model;

import android.util.SparseArray;

import cc.zenbefen.model.core.Account;
import cc.zenbefen.model.core.Device;
import cc.zenbefen.model.core.ProfileSettings;
import cc.zenbefen.model.core.Tag;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.device.AliasNameAndLabel;
import cc.zenbefen.model.core.business.Client;
import cc.zenbefen.model.core.business.Contractor;
import cc.zenbefen.model.core.automation.AutomationListEntry;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.device.ContentEvent;
import cc.zenbefen.model.core.device.LogEvent;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.ProvisionType;
import cc.zenbefen.model.core.enums.Status;
import cc.zenbefen.model.core.organization.OrgLocation;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.core.organization.OrganizationHierarchy;
import cc.zenbefen.model.core.organization.Product;
import cc.zenbefen.model.core.permissions.Role;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public class UserProfile {

    /**
     * The constructor is private, so this is the only instance and all callers share its state
     * until one of the reset methods clears it.
     */
    public static final UserProfile INSTANCE = new UserProfile();

    public static final String BOARD_GENERIC = "Generic Board";

    //----------
    // CONNECTION
    //----------
    private String serverHost;
    /**
     * When set, getServerImageUrl uses this instead of serverHost as the host for relative image
     * paths. getServerImageBaseUrl ignores it.
     */
    private String serverRegion;

    //----------
    // Server provision according to User
    //----------
    private ProvisionType provisionType;

    // --------------------------
    // DATA
    // --------------------------
    private boolean loaded = false;

    //----------
    // Auth
    //----------
    private Account account;
    private Role role;
    /**
     * Created by the constructor and untouched by clear and logout, so settings survive a logout
     * unless setSettings replaces them.
     */
    private ProfileSettings settings;

    //----------
    // Layout
    //----------
    private WelteRa welteRa;
    /**
     * Tiles with full template (with widgetBoxes)
     */
    private WelteRa welteRaWithWidgets;

    //----------
    // Device info
    //----------
    private final SparseArray<Device> deviceMetaFieldsArray = new SparseArray<>();
    /**
     * This class has no setters for deviceTags or deviceAliases. They are filled through the live
     * arrays returned by getDeviceTags and getDeviceAliases and are emptied by clearAccountData.
     */
    private final SparseArray<Tag[]> deviceTags = new SparseArray<>();
    private final SparseArray<SparseArray<AliasNameAndLabel>> deviceAliases = new SparseArray<>();

    //----------
    // Devices activity events
    //----------
    private final LogEventList<LogEvent> eventsList = new LogEventList<>();
    /**
     * Both notification lists pass 100 to the LogEventList constructor, while eventsList uses the
     * no-argument constructor.
     */
    private final LogEventList<ContentEvent> notificationsList = new LogEventList<>(100);
    private final LogEventList<ContentEvent> unreadNotificationsList = new LogEventList<>(100);
    /**
     * Changed only by setHasNewEvents and reset by clearAccountData. init leaves it as it is.
     */
    private boolean hasNewEvents = false;

    //---------
    // Automation
    //---------
    private AutomationListEntry[] automationList = AutomationListEntry.EMPTY;
    /**
     * Starts false and is set only by setAutomationList, so an empty list that was loaded can be
     * told apart from one never set. isAutomationsNotLoaded returns the inverse.
     */
    private boolean automationsLoaded = false;

    //---------
    // Organizations
    //---------
    private Organization organization;
    private OrganizationHierarchy organizationHierarchy;

    //----------
    // Additional info
    //----------
    private Client[] clients = Client.EMPTY;
    private Contractor contractor;

    //----------
    // Products
    //----------
    private Product[] products = Product.EMPTY_ARRAY;

    // --------------------------
    // DASHBOARDS
    // --------------------------

    //---------
    // Device dashboards
    //---------
    private final SparseArray<WidgetList> deviceDashBoardArray = new SparseArray<>();
    /**
     * The device-level dashboard and stream arrays have no setters here. Callers fill them through
     * the getters, and clearAccountData empties them.
     */
    private final SparseArray<WidgetDataStream[]> deviceDataStreamArray = new SparseArray<>();

    //---------
    // Group dashboards
    //---------
    private final SparseArray<WidgetList> groupDashBoardArray = new SparseArray<>();
    private final SparseArray<WidgetDataStream[]> groupDataStreamArray = new SparseArray<>();

    //----------
    // Device multiple pages dashboard
    //----------
    private final SparseArray<SparseArray<WidgetList>> widgetPageDashBoardArray = new SparseArray<>();
    /**
     * Two-level maps: the outer key is the device id and the inner key is the page id, as used by
     * the put/get DevicePages methods. PageType picks one of three pairs: WELCOME,
     * DEVICE_INFO_TAB, or any other value, which selects these widget-page arrays.
     */
    private final SparseArray<SparseArray<WidgetDataStream[]>> widgetPageDataStreamArray = new SparseArray<>();

    //----------
    // Device Info tab pages dashboard
    //----------
    private final SparseArray<SparseArray<WidgetList>> devicePageDashBoardArray = new SparseArray<>();
    private final SparseArray<SparseArray<WidgetDataStream[]>> devicePageDataStreamArray = new SparseArray<>();

    //----------
    // Welcome page dashboard
    //----------
    private final SparseArray<SparseArray<WidgetList>> welcomePageDashBoardArray = new SparseArray<>();
    private final SparseArray<SparseArray<WidgetDataStream[]>> welcomePageDataStreamArray = new SparseArray<>();

    //--------------------------
    // locations
    //--------------------------
    private OrgLocation[] locations = OrgLocation.EMPTY_ARRAY;
    /**
     * Set true only by setLocations and reset only by clear. addLocation and setOrganization
     * change the array without touching this flag.
     */
    private boolean locationsLoaded = false;

    //--------------------------
    // App user info
    //--------------------------
    private boolean isFirstLogin = false;

    /**
     * Settings start as a fresh ProfileSettings, so getSettings is non-null until setSettings
     * passes null.
     */
    private UserProfile() {
        this.settings = new ProfileSettings();
    }

    /**
     * Returns the inner page map for deviceId, inserting an empty one first if it is missing, so
     * the result can be written to directly. Because the getters also use this path, a mere read
     * creates an entry.
     */
    private SparseArray<WidgetList> getOrCreateDevicePagesDashboardArray(SparseArray<SparseArray<WidgetList>> dashboardArray, int deviceId) {
        SparseArray<WidgetList> dashboardArrayByDevice = dashboardArray.get(deviceId);
        if (dashboardArrayByDevice == null) {
            dashboardArrayByDevice = new SparseArray<>();
            dashboardArray.put(deviceId, dashboardArrayByDevice);
        }
        return dashboardArrayByDevice;
    }

    /**
     * Same get-or-insert step as the dashboard variant above, applied to the data stream page
     * maps.
     */
    private SparseArray<WidgetDataStream[]> getOrCreateDevicePagesDataStreamArray(SparseArray<SparseArray<WidgetDataStream[]>> dataStreamArray, int deviceId) {
        SparseArray<WidgetDataStream[]> dataStreamArrayByDevice = dataStreamArray.get(deviceId);
        if (dataStreamArrayByDevice == null) {
            dataStreamArrayByDevice = new SparseArray<>();
            dataStreamArray.put(deviceId, dataStreamArrayByDevice);
        }
        return dataStreamArrayByDevice;
    }

    public void addLocation(OrgLocation newLocation) {
        // ArrayUtils.add returns a new array one element longer, so arrays obtained earlier from
        // getLocations keep their old contents. A null array becomes a one-element array.
        this.locations = ArrayUtils.add(this.locations, newLocation);
    }

    public void addProduct(Product product) {
        this.products = ArrayUtils.add(this.products, product);
    }

    /**
     * With no organization, actions count as enabled while conditions count as disabled.
     * isAutomationEnabled instead returns false when there is no organization.
     */
    public boolean areAutomationActionsEnabled() {
        if (organization == null) {
            return true;
        }
        return organization.areAutomationActionsEnabled();
    }

    public boolean areAutomationConditionsEnabled() {
        if (organization == null) {
            return false;
        }
        return organization.areAutomationConditionsEnabled();
    }

    /**
     * Keeps account, role, both layouts, settings, server host and region, provision type and
     * isFirstLogin. logout calls this and then clears account, role and the layouts.
     */
    public void clear() {
        clearAccountData();
        //---------
        // Products
        //---------
        this.products = Product.EMPTY_ARRAY;
        //--------------------------
        // locations
        //--------------------------
        this.locations = OrgLocation.EMPTY_ARRAY;
        this.locationsLoaded = false;

        this.organization = null;
        this.organizationHierarchy = null;
        this.loaded = false;
    }

    /**
     * Unlike clear, this leaves products, locations, organization and the loaded flag in place.
     */
    public void clearAccountData() {
        //----------
        // Device info
        //----------
        deviceMetaFieldsArray.clear();
        deviceTags.clear();
        deviceAliases.clear();
        //---------
        // Device dashboards
        //---------
        deviceDashBoardArray.clear();
        groupDashBoardArray.clear();
        deviceDataStreamArray.clear();
        //---------
        // Group dashboards
        //---------
        groupDataStreamArray.clear();
        //----------
        // Device dashboards pages
        //----------
        widgetPageDashBoardArray.clear();
        widgetPageDataStreamArray.clear();
        //----------
        // Device Info tab pages dashboard
        //----------
        devicePageDashBoardArray.clear();
        devicePageDataStreamArray.clear();
        //----------
        // Welcome page dashboards
        //----------
        welcomePageDashBoardArray.clear();
        welcomePageDataStreamArray.clear();
        //----------
        // Device activity events
        //----------
        eventsList.clear();
        notificationsList.clear();
        unreadNotificationsList.clear();
        hasNewEvents = false;
        //---------
        // Automations
        //---------
        automationList = AutomationListEntry.EMPTY;
        automationsLoaded = false;
        //----------
        // Additional info
        //----------
        clients = Client.EMPTY;
        contractor = null;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Walks parentIds in order and returns the first product stream whose pin index and pin type
     * both match dataStream, ignoring stream ids. For parentIds {5, 3}, product 5 is searched
     * fully before product 3. Unknown product ids are skipped.
     */
    public DataStream getAnyDataStream(int[] parentIds, DataStream dataStream) {
        if (dataStream == null) {
            return null;
        }

        for (int parentId : parentIds) {
            Product product = getProduct(parentId);
            if (product != null) {
                DataStream[] dataStreams = product.getDataStreams();
                for (DataStream ds : dataStreams) {
                    if (ds.getPinIndex() == dataStream.getPinIndex() && ds.getPinType() == dataStream.getPinType()) {
                        return ds;
                    }
                }
            }
        }

        return null;
    }

    public AutomationListEntry[] getAutomationList() {
        return automationList;
    }

    public Client[] getClients() {
        return clients;
    }

    public Contractor getContractor() {
        return contractor;
    }

    /**
     * Chains device id to tile, tile to template, and template to product, then matches the stream
     * by id. A missing layout, a negative id or any broken link returns null. The Device cache is
     * not consulted here, unlike getDeviceProductId.
     */
    public DataStream getDataStream(int deviceId, int dataStreamId) {
        if (welteRa == null || dataStreamId < 0) {
            return null;
        }

        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }

        TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
        if (tileTemplate == null) {
            return null;
        }

        Product product = getProduct(tileTemplate.getProductId());
        if (product == null) {
            return null;
        }

        DataStream[] dataStreams = product.getDataStreams();
        for (DataStream dataStream : dataStreams) {
            if (dataStream.getId() == dataStreamId) {
                return dataStream;
            }
        }

        return null;
    }

    /**
     * A negative stream id returns null without scanning. A product with no matching stream also
     * gives null.
     */
    public DataStream getDataStreamByProduct(int productId, int streamId) {
        if (streamId < 0) {
            return null;
        }

        Product product = getProduct(productId);
        if (product != null) {
            DataStream[] dataStreams = product.getDataStreams();
            for (DataStream dataStream : dataStreams) {
                if (dataStream.getId() == streamId) {
                    return dataStream;
                }
            }
        }

        return null;
    }

    public SparseArray<SparseArray<AliasNameAndLabel>> getDeviceAliases() {
        return deviceAliases;
    }

    public SparseArray<WidgetList> getDeviceDashBoardArray() {
        return deviceDashBoardArray;
    }

    public SparseArray<WidgetDataStream[]> getDeviceDataStreamArray() {
        return deviceDataStreamArray;
    }

    /**
     * The cached Device wins over the layout tile. The result is null when neither knows the
     * device; getDeviceName and getDeviceStatus follow the same order.
     */
    public String getDeviceIcon(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getIconName();
        }

        if (welteRa == null) {
            return null;
        }
        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }

        return tile.getIconName();
    }

    public SparseArray<Device> getDeviceMetaFieldsArray() {
        return deviceMetaFieldsArray;
    }

    public String getDeviceName(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getName();
        }

        if (welteRa == null) {
            return null;
        }
        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }

        return tile.getDeviceName();
    }

    public WidgetList getDevicePagesDashboard(int deviceId, int pageId, PageType pageType) {
        // Goes through the get-or-create path, so looking up an unknown device leaves an empty
        // page map behind. Returns null when pageId has no entry.
        return getOrCreateDevicePagesDashboardArray(deviceId, pageType).get(pageId);
    }

    /**
     * Unlike getDevicePagesDashboard, this creates nothing and returns null for a device without
     * pages.
     */
    public SparseArray<WidgetList> getDevicePagesDashboardArray(int deviceId, PageType pageType) {
        switch (pageType) {
            case WELCOME:
                return welcomePageDashBoardArray.get(deviceId);
            case DEVICE_INFO_TAB:
                return devicePageDashBoardArray.get(deviceId);
            default:
                return widgetPageDashBoardArray.get(deviceId);
        }
    }

    public SparseArray<WidgetDataStream[]> getDevicePagesDataStreamArray(int deviceId, PageType pageType) {
        switch (pageType) {
            case WELCOME:
                return welcomePageDataStreamArray.get(deviceId);
            case DEVICE_INFO_TAB:
                return devicePageDataStreamArray.get(deviceId);
            default:
                return widgetPageDataStreamArray.get(deviceId);
        }
    }

    /**
     * Returns 0 rather than null when nothing resolves, so 0 serves as the not-found value.
     */
    public int getDeviceProductId(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getProductId();
        }

        if (welteRa == null) {
            return 0;
        }
        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return 0;
        }

        TileTemplate tileTemplate = welteRa.getTemplateById(tile.getTemplateId());
        if (tileTemplate == null) {
            return 0;
        }
        return tileTemplate.getProductId();
    }

    public Status getDeviceStatus(int deviceId) {
        Device device = deviceMetaFieldsArray.get(deviceId);
        if (device != null) {
            return device.getStatus();
        }

        if (welteRa == null) {
            return null;
        }
        Tile tile = welteRa.getTileByDeviceId(deviceId);
        if (tile == null) {
            return null;
        }

        return tile.getStatus();
    }

    public SparseArray<Tag[]> getDeviceTags() {
        return deviceTags;
    }

    public WelteRa getWelteRa() {
        return welteRa;
    }

    /**
     * Returns 1 when no layout is loaded.
     */
    public int getWelteRaId() {
        if (welteRa == null) {
            return 1;
        }
        return welteRa.getId();
    }

    public WelteRa getWelteRaWithWidgets() {
        return welteRaWithWidgets;
    }

    public LogEventList<LogEvent> getEventsList() {
        return eventsList;
    }

    public SparseArray<WidgetList> getGroupDashBoardArray() {
        return groupDashBoardArray;
    }

    public SparseArray<WidgetDataStream[]> getGroupDataStreamArray() {
        return groupDataStreamArray;
    }

    public OrgLocation getLocation(int locId) {
        for (OrgLocation location : locations) {
            if (location.getId() == locId) {
                return location;
            }
        }
        return null;
    }

    public OrgLocation[] getLocations() {
        return locations;
    }

    public LogEventList<ContentEvent> getNotificationsList() {
        return notificationsList;
    }

    public Organization getOrganization() {
        return organization;
    }

    public OrganizationHierarchy getOrganizationHierarchy() {
        return organizationHierarchy;
    }

    /**
     * Builds a new filtered array on every call, so changes to the result do not affect products.
     * The null check covers setProducts(null).
     */
    public Product[] getOrganizationProducts() {
        if (products == null) {
            return Product.EMPTY_ARRAY;
        }
        // products without a parent belong to the organization itself
        return Arrays.stream(products)
                .filter(product -> product.getParentId() <= 0)
                .toArray(Product[]::new);
    }

    /**
     * Linear scan that returns the first product with the id. addProduct does not check for an
     * existing id, so a later duplicate is shadowed by the earlier one.
     */
    public Product getProduct(int productId) {
        for (Product product : products) {
            if (product.getId() == productId) {
                return product;
            }
        }
        return null;
    }

    public Product[] getProducts() {
        return products;
    }

    public ProvisionType getProvisionType() {
        return provisionType;
    }

    public Role getRole() {
        return role;
    }

    /**
     * Returns -1 when no organization is selected.
     */
    public int getSelectedOrganizationId() {
        if (organization == null) {
            return -1;
        }
        return organization.getId();
    }

    public String getServerImageBaseUrl() {
        if (serverHost == null) {
            return null;
        }
        return "https://" + serverHost;
    }

    public String getServerImageUrl(String imageUrl) {
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            if (serverRegion != null) {
                imageUrl = "https://" + serverRegion + imageUrl;
            } else {
                if (serverHost == null) {
                    return null;
                }
                imageUrl = "https://" + serverHost + imageUrl;
            }
        }
        return imageUrl;
    }

    public String getServerRegion() {
        return serverRegion;
    }

    public ProfileSettings getSettings() {
        return settings;
    }

    public Tile getTile(int deviceId) {
        if (welteRa == null) {
            return null;
        }
        return welteRa.getTileByDeviceId(deviceId);
    }

    public LogEventList<ContentEvent> getUnreadNotificationsList() {
        return unreadNotificationsList;
    }

    /**
     * Clears only the three event lists and marks the profile loaded. Every other cache, and
     * hasNewEvents, stays as it is.
     */
    public void init() {
        this.eventsList.clear();
        this.notificationsList.clear();
        this.unreadNotificationsList.clear();
        this.loaded = true;
    }

    /**
     * True only with an organization that has actions or conditions enabled.
     */
    public boolean isAutomationEnabled() {
        return organization != null &&
                (organization.areAutomationActionsEnabled() || organization.areAutomationConditionsEnabled());
    }

    public boolean isAutomationsNotLoaded() {
        return !automationsLoaded;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public boolean isHasNewEvents() {
        return hasNewEvents;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLocationsLoaded() {
        return locationsLoaded;
    }

    /**
     * Settings, server host and region, provision type and isFirstLogin still survive, as in
     * clear.
     */
    public void logout() {
        clear();
        this.account = null;
        this.role = null;
        this.welteRa = null;
        this.welteRaWithWidgets = null;
    }

    public void putDevicePagesDashboard(int deviceId, int pageId, PageType pageType, WidgetList widgets) {
        getOrCreateDevicePagesDashboardArray(deviceId, pageType).put(pageId, widgets);
    }

    public void putDevicePagesDataStreamArray(int deviceId, int pageId, PageType pageType, WidgetDataStream[] dataStreams) {
        getOrCreateDevicePagesDataStreamArray(deviceId, pageType).put(pageId, dataStreams);
    }

    /**
     * When no entry matches, index ends equal to the array length and the bound check makes the
     * call a no-op. Only the first entry with the id is removed.
     */
    public void removeAutomationFromList(int id) {
        int index = 0;
        for (AutomationListEntry entry : automationList) {
            if (entry.getId() == id) {
                break;
            }
            index++;
        }

        if (index < automationList.length) {
            this.automationList = ArrayUtils.remove(automationList, index);
        }
    }

    /**
     * When no product has this id, an empty Product with the id is created and appended, so the
     * streams are kept even for a product not yet in products.
     */
    public void saveDataStreams(int productId, DataStream[] dataStreams) {
        Product product = getProduct(productId);
        if (product == null) {
            product = new Product(productId);
            this.products = ArrayUtils.add(this.products, product);
        }

        product.setDataStreams(dataStreams);
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Marks automations as loaded whatever array is passed, including an empty one.
     */
    public void setAutomationList(AutomationListEntry[] automationList) {
        this.automationList = automationList;
        automationsLoaded = true;
    }

    public void setClients(Client[] clients) {
        // Null becomes Client.EMPTY, so getClients returns Client.EMPTY rather than null.
        this.clients = clients == null ? Client.EMPTY : clients;
    }

    public void setContractor(Contractor contractor) {
        this.contractor = contractor;
    }

    public void setWelteRa(WelteRa welteRa) {
        this.welteRa = welteRa;
    }

    /**
     * welteRa receives the object returned by createFullCopyWithValue, not this reference.
     * Passing null clears only the widget tiles and keeps welteRa.
     */
    public void setWelteRaWithWidgets(WelteRa welteRaWithWidgets) {
        this.welteRaWithWidgets = welteRaWithWidgets;
        if (welteRaWithWidgets != null) {
            WelteRa welteRaCopy = (WelteRa) welteRaWithWidgets.createFullCopyWithValue();
            setWelteRa(welteRaCopy);
        }
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public void setHasNewEvents(boolean hasNewEvents) {
        this.hasNewEvents = hasNewEvents;
    }

    /**
     * Stores the array as given and marks locations as loaded.
     */
    public void setLocations(OrgLocation[] locations) {
        this.locations = locations;
        locationsLoaded = true;
    }

    /**
     * Setting an organization with a different id, or setting one when none was set, empties
     * products and locations; locationsLoaded keeps its value. Passing null or the same id keeps
     * both arrays.
     */
    public void setOrganization(Organization organization) {
        if (organization != null
                && (this.organization == null || organization.getId() != this.organization.getId())) {
            this.products = Product.EMPTY_ARRAY;
            this.locations = OrgLocation.EMPTY_ARRAY;
        }
        this.organization = organization;
    }

    public void setOrganizationHierarchy(OrganizationHierarchy organizationHierarchy) {
        this.organizationHierarchy = organizationHierarchy;
    }

    public void setProducts(Product[] products) {
        this.products = products;
    }

    public void setProvisionType(ProvisionType provisionType) {
        this.provisionType = provisionType;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public void setServerHost(String host) {
        this.serverHost = host;
    }

    public void setServerRegion(String actualRegion) {
        this.serverRegion = actualRegion;
    }

    public void setSettings(ProfileSettings settings) {
        this.settings = settings;
    }

    /**
     * Maps the PageType to one of the three two-level maps before the get-or-create step. The data
     * stream variant below uses the same mapping.
     */
    private SparseArray<WidgetList> getOrCreateDevicePagesDashboardArray(int deviceId, PageType pageType) {
        switch (pageType) {
            case WELCOME:
                return getOrCreateDevicePagesDashboardArray(welcomePageDashBoardArray, deviceId);
            case DEVICE_INFO_TAB:
                return getOrCreateDevicePagesDashboardArray(devicePageDashBoardArray, deviceId);
            default:
                return getOrCreateDevicePagesDashboardArray(widgetPageDashBoardArray, deviceId);
        }
    }

    private SparseArray<WidgetDataStream[]> getOrCreateDevicePagesDataStreamArray(int deviceId, PageType pageType) {
        switch (pageType) {
            case WELCOME:
                return getOrCreateDevicePagesDataStreamArray(welcomePageDataStreamArray, deviceId);
            case DEVICE_INFO_TAB:
                return getOrCreateDevicePagesDataStreamArray(devicePageDataStreamArray, deviceId);
            default:
                return getOrCreateDevicePagesDataStreamArray(widgetPageDataStreamArray, deviceId);
        }
    }

    /**
     * Unlike the int overload, this returns the passed dataStream itself when the product has no
     * stream with that id. It still returns null when the id is negative or the product is
     * unknown.
     */
    public BaseDataStream getDataStreamByProduct(int productId, DataStream dataStream) {
        if (dataStream.getId() < 0) {
            return null;
        }

        Product product = getProduct(productId);
        if (product == null) {
            return null;
        }

        int dataStreamId = dataStream.getId();
        DataStream[] dataStreams = product.getDataStreams();
        for (DataStream dS : dataStreams) {
            if (dS.getId() == dataStreamId) {
                return dS;
            }
        }

        return dataStream;
    }

    /**
     * Like getDevicePagesDashboard, this creates an empty page map for an unknown device before
     * reading, and returns null when pageId has no entry.
     */
    public WidgetDataStream[] getDevicePagesDataStreamArray(int deviceId, int pageId, PageType pageType) {
        return getOrCreateDevicePagesDataStreamArray(deviceId, pageType).get(pageId);
    }
}
