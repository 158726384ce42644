package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the cloud server, for runs and tests: the state its commands read and change, kept
 * in memory. Entities are held as the JSON the app reads (Account, Organization, Device,
 * TileTemplate, GroupTemplate, Group, Automation), so every answer is built from what the store
 * was seeded with or told since. Callers lock the store while they use it (the server does so
 * around each command).
 */
public final class Store {

    /** A user: the Account JSON the app reads, its role and its credentials. */
    public static final class User {
        public final JsonObject account;
        public JsonObject role;
        public JsonObject profileSettings = new JsonObject();
        /** Null until a password is set; a user seeded without one accepts any hash. */
        String passHash;
        String bcPassHash;
        /** Set by sign-up and cleared once the sign-up completes (command 125). */
        String inviteToken;
        /** Set by a partner's sign-up (15): the company it registered, made on completion (18). */
        String partnerCompany;
        String partnerType;
        /** Set by a password reset's start (81) and cleared when the reset completes. */
        String resetToken;
        /** Wrong passwords in a row, and until when sign-in is refused after too many. */
        int failedSignIns;
        long signInLockedUntil;
        /** The blueprint's template id the user asked to open in the web console (198). */
        String consoleTemplateId;
        /** The organization switched to (170); null while the user works in its own. */
        Integer activeOrgId;
        /** The push tokens the app registered (command 27), each with the device info sent along. */
        public final Map<String, String> pushTokens = new LinkedHashMap<>();
        /** The account's features (Features) the login sends; the blueprint catalog is on. */
        public final JsonObject features = new JsonObject();

        User(JsonObject account, JsonObject role) {
            this.account = account;
            this.role = role;
            features.addProperty("isBlueprintsEnabled", true);
        }

        public long id() {
            return account.get("id").getAsLong();
        }

        public String email() {
            return account.get("email").getAsString();
        }

        /** The organization the user works in: the one switched to, else its own. */
        public int orgId() {
            return activeOrgId != null ? activeOrgId : homeOrgId();
        }

        public int homeOrgId() {
            return account.get("orgId").getAsInt();
        }

        public String inviteToken() {
            return inviteToken;
        }

        public String resetToken() {
            return resetToken;
        }

        /**
         * The sign-up link the server mails with the invite token, as the app's sign-up screen
         * reads it (InviteParams.TokenInvite.fromUri).
         */
        public String signUpLink(String host) {
            StringBuilder link = new StringBuilder("https://").append(host).append("/signup?token=")
                    .append(encode(inviteToken)).append("&email=").append(encode(email()));
            if (partnerCompany != null) {
                link.append("&register=true&partner=true&companyName=").append(encode(partnerCompany))
                        .append("&companyType=").append(encode(partnerType));
            } else if (account.has("invitedBy")) {
                link.append("&register=false");
            } else {
                link.append("&register=true");
            }
            return link.toString();
        }

        /**
         * The password reset link the server mails with the reset token (its button and its QR
         * code, which the reset screen's scanner reads; the path is the stand-in's own).
         */
        public String resetLink(String host) {
            return "https://" + host + "/reset?email=" + encode(email()) + "&token=" + encode(resetToken);
        }

        private static String encode(String value) {
            return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
        }

        boolean acceptsPassword(String hash, String bcHash) {
            if (passHash == null && bcPassHash == null) {
                return inviteToken == null;
            }
            return (hash != null && hash.equals(passHash)) || (bcHash != null && bcHash.equals(bcPassHash));
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> organizations = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Long, JsonObject> templates = new LinkedHashMap<>();
    private final Map<Long, JsonObject> groupTemplates = new LinkedHashMap<>();
    /** Groups carry the id of their organization under "orgId" (the app ignores it). */
    private final Map<Integer, JsonObject> groups = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> automations = new LinkedHashMap<>();
    private final List<JsonObject> automationTemplates = new ArrayList<>();
    /** LogEvent JSON by id; each carries the "orgId" of its device's organization. */
    private final Map<Long, JsonObject> logEvents = new LinkedHashMap<>();
    /** Claim codes (as printed on a device's QR label) to the device each one adds: {"name","productId"}. */
    private final Map<String, JsonObject> claimCodes = new LinkedHashMap<>();
    /** Device id to pin key ("v0", "d13", see {@link #pinKey}) to the last value written. */
    private final Map<Integer, Map<String, String>> values = new HashMap<>();
    /** Every value written, per device and pin key, oldest first: the graphs' data. */
    private final Map<Integer, Map<String, List<Sample>>> history = new HashMap<>();
    private long nextId = 1;

    /** Served at /static/app_settings.json and /static/theme.json. */
    public JsonObject appSettings = new JsonObject();
    public JsonObject theme = new JsonObject();

    public Store() {
        appSettings.addProperty("clientSignUp", true);
        appSettings.addProperty("partnerSignUp", false);
        theme.addProperty("version", "1");
        theme.add("covers", new JsonArray());
    }

    /** One counter for every kind keeps ids unique; seeded ids move it on. */
    long newId() {
        return nextId++;
    }

    private long takeId(JsonObject json) {
        long id = json.has("id") ? json.get("id").getAsLong() : 0;
        if (id <= 0) {
            id = newId();
            json.addProperty("id", id);
        }
        nextId = Math.max(nextId, id + 1);
        return id;
    }

    // Users and organizations

    public JsonObject addOrganization(String name, String type) {
        JsonObject org = new JsonObject();
        org.addProperty("name", name);
        org.addProperty("type", type);
        org.addProperty("isActive", true);
        org.addProperty("hasAutomations", true);
        org.addProperty("areAutomationActionsEnabled", true);
        org.addProperty("areAutomationConditionsEnabled", true);
        org.addProperty("tz", "UTC");
        organizations.put((int) takeId(org), org);
        return org;
    }

    /**
     * Adds a signed-up user with an organization of its own and the admin role (every permission
     * bit). The organization also offers the staff and user roles, which have none. A null
     * passHash lets the user sign in with any hash.
     */
    public User addUser(String email, String passHash, String name) {
        JsonObject org = addOrganization(name + "'s organization", "BUSINESS");
        JsonArray roles = new JsonArray();
        roles.add(role(1, "Admin", -1));
        roles.add(role(2, "Staff", 0));
        roles.add(role(3, "User", 0));
        org.add("roles", roles);
        return addMember(org.get("id").getAsInt(), email, passHash, name, 1);
    }

    private static JsonObject role(int id, String name, int permissions) {
        JsonObject role = new JsonObject();
        role.addProperty("id", id);
        role.addProperty("name", name);
        for (int group = 1; group <= 4; group++) {
            role.addProperty("permissionGroup" + group, permissions);
        }
        return role;
    }

    /** Adds a user to an organization with one of its roles. */
    User addMember(int orgId, String email, String passHash, String name, int roleId) {
        JsonObject role = null;
        for (JsonElement element : organizations.get(orgId).getAsJsonArray("roles")) {
            if (element.getAsJsonObject().get("id").getAsInt() == roleId) {
                role = element.getAsJsonObject().deepCopy();
            }
        }
        if (role == null) {
            throw new CommandError(CommandError.NOT_ALLOWED, "Role " + roleId + " not found.");
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", newId());
        account.addProperty("email", email.toLowerCase().trim());
        account.addProperty("name", name);
        account.addProperty("orgId", orgId);
        account.addProperty("roleId", roleId);
        account.addProperty("tz", "UTC");
        User user = new User(account, role);
        user.passHash = passHash;
        users.put(user.email(), user);
        return user;
    }

    /**
     * Sign-up: a user without a password, who completes the sign-up with the returned token. The
     * client's own organization is a personal one (a partner's sign-up sets its type on completion).
     */
    User register(String email) {
        User user = addUser(email, null, email);
        organizations.get(user.homeOrgId()).addProperty("type", "PERSONAL");
        user.inviteToken = UUID.randomUUID().toString();
        return user;
    }

    public User user(String email) {
        return email == null ? null : users.get(email.toLowerCase().trim());
    }

    User userById(long id) {
        for (User user : users.values()) {
            if (user.id() == id) {
                return user;
            }
        }
        return null;
    }

    User userByInviteToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.inviteToken)) {
                return user;
            }
        }
        return null;
    }

    public JsonObject organization(int id) {
        return organizations.get(id);
    }

    Iterable<JsonObject> organizations() {
        return organizations.values();
    }

    // Templates, devices and values

    /** The key of a tile template that holds its product's data streams; "dataStreams" is the tile's own list. */
    public static final String PRODUCT_STREAMS = "productDataStreams";

    /**
     * Adds a tile template (the device dashboard); its "productId" ties it to devices. A template
     * added without its product's data streams takes its "dataStreams" as them.
     */
    public JsonObject addTemplate(JsonObject template) {
        if (!template.has(PRODUCT_STREAMS) && template.has("dataStreams")) {
            template.add(PRODUCT_STREAMS, template.get("dataStreams"));
        }
        templates.put(takeId(template), template);
        return template;
    }

    JsonObject template(long id) {
        return templates.get(id);
    }

    public JsonObject templateOfProduct(int productId) {
        for (JsonObject template : templates.values()) {
            if (template.has("productId") && template.get("productId").getAsInt() == productId) {
                return template;
            }
        }
        return null;
    }

    /** Adds a device of the user's organization, as command 42 does. */
    public JsonObject addDevice(User owner, String name, int productId, String iconName) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("productId", productId);
        device.addProperty("iconName", iconName);
        device.addProperty("ownerId", owner.id());
        device.addProperty("owner", owner.email());
        device.addProperty("ownerOrgId", owner.orgId());
        device.addProperty("status", "OFFLINE");
        device.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        device.addProperty("activatedAt", System.currentTimeMillis());
        JsonObject template = templateOfProduct(productId);
        if (template != null && template.has("name")) {
            device.addProperty("productName", template.get("name").getAsString());
        }
        devices.put((int) takeId(device), device);
        return device;
    }

    /** The device if it exists and belongs to the user's organization, else null. */
    JsonObject device(User user, int id) {
        JsonObject device = devices.get(id);
        return device != null && device.get("ownerOrgId").getAsInt() == user.orgId() ? device : null;
    }

    public List<JsonObject> devices(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject device : devices.values()) {
            if (device.get("ownerOrgId").getAsInt() == user.orgId()) {
                list.add(device);
            }
        }
        return list;
    }

    void removeDevice(int id) {
        devices.remove(id);
        values.remove(id);
        history.remove(id);
    }

    public void setValue(int deviceId, char pinType, int pin, String value) {
        setValue(deviceId, pinType, pin, value, System.currentTimeMillis());
    }

    /** Stores the value and, when it is a number, adds it to the pin's history at the given time. */
    public void setValue(int deviceId, char pinType, int pin, String value, long time) {
        values.computeIfAbsent(deviceId, k -> new HashMap<>()).put(pinKey(pinType, pin), value);
        try {
            double number = Double.parseDouble(value);
            history.computeIfAbsent(deviceId, k -> new HashMap<>())
                    .computeIfAbsent(pinKey(pinType, pin), k -> new ArrayList<>())
                    .add(new Sample(time, number));
        } catch (NumberFormatException notANumber) {
            // only numbers are drawn
        }
    }

    /** One stored number of a pin and when it was written. */
    record Sample(long time, double value) {
    }

    /** The pin's numbers written in [from, to), oldest first. */
    List<Sample> history(int deviceId, char pinType, int pin, long from, long to) {
        List<Sample> found = new ArrayList<>();
        Map<String, List<Sample>> pins = history.get(deviceId);
        List<Sample> samples = pins == null ? null : pins.get(pinKey(pinType, pin));
        if (samples != null) {
            for (Sample sample : samples) {
                if (sample.time() >= from && sample.time() < to) {
                    found.add(sample);
                }
            }
        }
        return found;
    }

    public String value(int deviceId, char pinType, int pin) {
        Map<String, String> pins = values.get(deviceId);
        return pins == null ? null : pins.get(pinKey(pinType, pin));
    }

    static String pinKey(char pinType, int pin) {
        return Character.toLowerCase(pinType) + String.valueOf(pin);
    }

    /**
     * A copy of the tree in which every object naming a pin ("pinType" and "pin", as data streams
     * and widgets do, or "pinIndex") carries the device's last value for that pin.
     */
    JsonElement withValues(JsonElement tree, int deviceId) {
        JsonElement copy = tree.deepCopy();
        Map<String, String> pins = values.get(deviceId);
        if (pins != null) {
            fillValues(copy, pins);
        }
        return copy;
    }

    private static void fillValues(JsonElement element, Map<String, String> pins) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                fillValues(child, pins);
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            JsonElement pinType = object.get("pinType");
            JsonElement pinIndex = object.has("pin") ? object.get("pin") : object.get("pinIndex");
            if (pinType != null && pinType.isJsonPrimitive() && pinIndex != null && pinIndex.isJsonPrimitive()) {
                String value = pins.get(pinKey(pinType.getAsString().charAt(0), pinIndex.getAsInt()));
                if (value != null) {
                    object.addProperty("value", value);
                }
            }
            for (Map.Entry<String, JsonElement> member : object.entrySet()) {
                fillValues(member.getValue(), pins);
            }
        }
    }

    /** Gives the device a new token, as a reprovision token does. */
    void renewToken(JsonObject device) {
        device.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
    }

    JsonObject deviceByToken(String token) {
        for (JsonObject device : devices.values()) {
            if (device.has("token") && device.get("token").getAsString().equals(token)) {
                return device;
            }
        }
        return null;
    }

    /** The tile template whose "templateId" (the id the hardware reports) is the given one. */
    JsonObject templateByTemplateId(String templateId) {
        for (JsonObject template : templates.values()) {
            if (template.has("templateId") && template.get("templateId").getAsString().equals(templateId)) {
                return template;
            }
        }
        return null;
    }

    /**
     * The device came online with the firmware of a template: it takes the template's product
     * (and its meta fields, when it has none yet) and an online lifecycle status.
     */
    void setOnline(JsonObject device, JsonObject template) {
        if (template != null) {
            device.addProperty("productId", template.get("productId").getAsInt());
            if (template.has("name")) {
                device.addProperty("productName", template.get("name").getAsString());
            }
            if (!device.has("metaFields") && template.has("metaFields")) {
                device.add("metaFields", template.get("metaFields").deepCopy());
            }
        }
        JsonObject lifecycle = new JsonObject();
        lifecycle.addProperty("name", "Online");
        lifecycle.addProperty("type", "ONLINE");
        device.add("lifecycleStatus", lifecycle);
        device.addProperty("status", "ONLINE");
        device.addProperty("connectTime", System.currentTimeMillis());
    }

    /** Tells the store of a device that a user can claim with the code. */
    public void addClaimCode(String code, String name, int productId) {
        JsonObject claimable = new JsonObject();
        claimable.addProperty("name", name);
        claimable.addProperty("productId", productId);
        claimCodes.put(code, claimable);
    }

    /** Adds the device of the claim code to the user's organization; null for an unknown code. */
    JsonObject claim(User user, String code) {
        JsonObject claimable = claimCodes.remove(code);
        if (claimable == null) {
            return null;
        }
        JsonObject device = addDevice(user, claimable.get("name").getAsString(), claimable.get("productId").getAsInt(), null);
        JsonObject template = templateOfProduct(claimable.get("productId").getAsInt());
        if (template != null && template.has("metaFields")) {
            device.add("metaFields", template.get("metaFields").deepCopy());
        }
        return device;
    }

    // Groups

    public JsonObject addGroupTemplate(JsonObject template) {
        groupTemplates.put(takeId(template), template);
        return template;
    }

    /** Adds a group of the user's organization's devices shown through a group template. */
    public JsonObject addGroup(User user, String name, long templateId, int... deviceIds) {
        JsonObject group = new JsonObject();
        group.addProperty("name", name);
        group.addProperty("templateId", templateId);
        JsonArray ids = new JsonArray();
        for (int id : deviceIds) {
            ids.add(id);
        }
        group.add("deviceIds", ids);
        group.addProperty("orgId", user.orgId());
        groups.put((int) takeId(group), group);
        return group;
    }

    JsonObject group(User user, int id) {
        JsonObject group = groups.get(id);
        return group != null && group.get("orgId").getAsInt() == user.orgId() ? group : null;
    }

    public JsonObject groupTemplate(long id) {
        return groupTemplates.get(id);
    }

    /** Stores a group of the user's organization (a new id when it has none or 0). */
    JsonObject putGroup(User user, JsonObject group) {
        group.addProperty("orgId", user.orgId());
        groups.put((int) takeId(group), group);
        return group;
    }

    void removeGroup(int id) {
        groups.remove(id);
    }

    void removeGroupTemplate(long id) {
        groupTemplates.remove(id);
    }

    /** Whether a group of any organization is shown through the group template. */
    boolean groupTemplateInUse(long templateId) {
        for (JsonObject group : groups.values()) {
            if (group.get("templateId").getAsLong() == templateId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tiles model (WelteRa): every template, a tile per device of the user's organization
     * showing its template's data streams with the device's values, and the organization's groups
     * with their templates. Without widgets, templates keep only their pages' headings (each
     * page's id, name, type and address): the shell opens the welcome page on a new device, and a
     * page opened from a page button or a push takes its name from them.
     */
    JsonObject welteRa(User user, boolean withWidgets, boolean withBlueprints) {
        JsonArray templateList = new JsonArray();
        for (JsonObject template : templates.values()) {
            JsonObject copy = template.deepCopy();
            if (!withWidgets) {
                for (String pages : new String[] {"widgetPages", "deviceInfoPages"}) {
                    if (copy.has(pages) && copy.get(pages).isJsonArray()) {
                        copy.getAsJsonArray(pages).forEach(page -> page.getAsJsonObject().remove("widgets"));
                    }
                }
                if (copy.has("welcomePage") && copy.get("welcomePage").isJsonObject()) {
                    copy.getAsJsonObject("welcomePage").remove("widgets");
                }
            }
            templateList.add(copy);
        }
        JsonArray tiles = new JsonArray();
        for (JsonObject device : devices(user)) {
            int deviceId = device.get("id").getAsInt();
            JsonObject template = templateOfProduct(device.get("productId").getAsInt());
            JsonObject tile = new JsonObject();
            tile.addProperty("deviceId", deviceId);
            tile.addProperty("templateId", template == null ? 0 : template.get("id").getAsLong());
            tile.add("deviceName", device.get("name"));
            tile.add("iconName", device.get("iconName"));
            tile.add("status", device.get("status"));
            tile.add("createdAt", device.get("activatedAt"));
            if (template != null && template.has(PRODUCT_STREAMS)) {
                tile.add("dataStreams", withValues(template.get(PRODUCT_STREAMS), deviceId));
            }
            tiles.add(tile);
        }
        JsonArray groupList = new JsonArray();
        JsonArray groupTemplateList = new JsonArray();
        for (JsonObject group : groups.values()) {
            if (group.get("orgId").getAsInt() == user.orgId()) {
                groupList.add(group.deepCopy());
                JsonObject template = groupTemplates.get(group.get("templateId").getAsLong());
                if (template != null && !groupTemplateList.contains(template)) {
                    groupTemplateList.add(template.deepCopy());
                }
            }
        }
        JsonObject welteRa = new JsonObject();
        // The tiles are a widget of the app's model (WelteRa), whose Gson type selector reads "type".
        welteRa.addProperty("type", "DEVICE_TILES");
        welteRa.add("templates", templateList);
        welteRa.add("tiles", tiles);
        welteRa.add("groupTemplates", groupTemplateList);
        welteRa.add("groups", groupList);
        if (withBlueprints) {
            JsonArray blueprintTemplates = new JsonArray();
            for (JsonObject blueprint : blueprints) {
                blueprintTemplates.add(blueprint.get("tileTemplate").deepCopy());
            }
            welteRa.add("blueprintTemplates", blueprintTemplates);
        }
        return welteRa;
    }

    // Automations

    /** Stores the automation (a new id when it has none) as the user's. */
    public JsonObject putAutomation(User owner, JsonObject automation) {
        automation.addProperty("ownerId", owner.id());
        automations.put((int) takeId(automation), automation);
        return automation;
    }

    JsonObject automation(User user, int id) {
        JsonObject automation = automations.get(id);
        return automation != null && automation.get("ownerId").getAsLong() == user.id() ? automation : null;
    }

    public List<JsonObject> automations(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject automation : automations.values()) {
            if (automation.get("ownerId").getAsLong() == user.id()) {
                list.add(automation);
            }
        }
        return list;
    }

    /** The automations of every user. */
    List<JsonObject> allAutomations() {
        return new ArrayList<>(automations.values());
    }

    void removeAutomation(int id) {
        automations.remove(id);
    }

    // Account: organization members and the organization tree

    /** The users whose own organization is the given one. */
    List<User> members(int orgId) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.homeOrgId() == orgId) {
                list.add(user);
            }
        }
        return list;
    }

    Iterable<User> users() {
        return users.values();
    }

    void removeUser(User user) {
        users.remove(user.email());
    }

    /** Adds an organization under another one (its "parentId"), for the hierarchy and switching. */
    public JsonObject addChildOrganization(int parentId, String name, String type) {
        JsonObject org = addOrganization(name, type);
        org.addProperty("parentId", parentId);
        org.add("roles", organizations.get(parentId).get("roles").deepCopy());
        return org;
    }

    /** The organization and those under it, as the hierarchy the app reads: {id, name, children}. */
    JsonObject hierarchy(int orgId) {
        JsonObject node = new JsonObject();
        node.addProperty("id", orgId);
        node.add("name", organizations.get(orgId).get("name"));
        JsonArray children = new JsonArray();
        for (Map.Entry<Integer, JsonObject> entry : organizations.entrySet()) {
            JsonElement parent = entry.getValue().get("parentId");
            if (parent != null && parent.getAsInt() == orgId) {
                children.add(hierarchy(entry.getKey()));
            }
        }
        node.add("children", children);
        return node;
    }

    /** Whether orgId is the root organization or one under it. */
    boolean inTree(int rootId, int orgId) {
        for (Integer id = orgId; id != null; ) {
            if (id == rootId) {
                return true;
            }
            JsonObject org = organizations.get(id);
            JsonElement parent = org == null ? null : org.get("parentId");
            id = parent == null ? null : parent.getAsInt();
        }
        return false;
    }

    // Automation templates

    /** Adds an automation template (AutomationTemplate JSON); its "productId" ties it to devices. */
    public JsonObject addAutomationTemplate(JsonObject template) {
        takeId(template);
        automationTemplates.add(template);
        return template;
    }

    List<JsonObject> automationTemplates() {
        return automationTemplates;
    }

    // Log events

    /**
     * Logs an event of the device (eventType ONLINE, OFFLINE, INFORMATION, WARNING, CRITICAL or
     * CONTENT) at the time ts, unresolved, with the device's name, product and organization.
     */
    public JsonObject addLogEvent(int deviceId, String eventType, String name, String description, long ts) {
        JsonObject device = devices.get(deviceId);
        JsonObject event = new JsonObject();
        event.addProperty("deviceId", deviceId);
        event.addProperty("eventType", eventType);
        event.addProperty("name", name);
        if (description != null) {
            event.addProperty("description", description);
        }
        event.addProperty("ts", ts);
        event.addProperty("isResolved", false);
        if (device != null) {
            event.add("deviceName", device.get("name"));
            event.add("deviceIcon", device.get("iconName"));
            event.add("productId", device.get("productId"));
            event.add("orgId", device.get("ownerOrgId"));
        }
        long id = takeId(event);
        event.addProperty("eventId", id);
        logEvents.put(id, event);
        return event;
    }

    JsonObject logEvent(User user, long id) {
        JsonObject event = logEvents.get(id);
        return event != null && event.has("orgId") && event.get("orgId").getAsInt() == user.orgId() ? event : null;
    }

    /** The user's organization's events with from <= ts <= to, newest first. */
    public List<JsonObject> logEvents(User user, long from, long to) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject event : logEvents.values()) {
            long ts = event.get("ts").getAsLong();
            if (event.has("orgId") && event.get("orgId").getAsInt() == user.orgId() && ts >= from && ts <= to) {
                list.add(event);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("ts").getAsLong(), a.get("ts").getAsLong()));
        return list;
    }

    /** An organization's contractor (its invite, then the partner that took it up), by organization id. */
    public final Map<Integer, JsonObject> contractors = new LinkedHashMap<>();

    // Template constructor: products, blueprints, organization locations and store purchases

    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    /** Blueprints as the app reads them (Blueprint), each with its "tileTemplate". */
    private final List<JsonObject> blueprints = new ArrayList<>();
    /** Organization id to its locations (OrgLocation). */
    private final Map<Integer, List<JsonObject>> locations = new HashMap<>();
    /** Purchase token to SKU: the purchases the store has seen paid, told by a test. */
    private final Map<String, String> purchases = new HashMap<>();

    void removeTemplate(long id) {
        templates.remove(id);
    }

    List<JsonObject> groupTemplates() {
        return new ArrayList<>(groupTemplates.values());
    }

    /**
     * Adds a product of the user's organization with a tile template of its own (named like it,
     * without widgets, with the text and tile colours the app's TileTemplateFactory gives a PAGE
     * template, as the seed's template has them), as the server does when a product is created.
     */
    public JsonObject addProduct(User owner, JsonObject product) {
        product.addProperty("orgId", owner.orgId());
        products.put((int) takeId(product), product);
        int id = product.get("id").getAsInt();
        if (templateOfProduct(id) == null) {
            JsonObject template = new JsonObject();
            template.addProperty("productId", id);
            template.add("name", product.get("name"));
            template.addProperty("mode", "PAGE");
            template.addProperty("columns", 4);
            template.addProperty("color", 488317183);
            template.addProperty("tileColor", -17301505);
            template.add("dataStreams", new JsonArray());
            addTemplate(template);
        }
        return product;
    }

    JsonObject product(User user, int id) {
        JsonObject product = products.get(id);
        return product != null && product.get("orgId").getAsInt() == user.orgId() ? product : null;
    }

    /** Adds a published blueprint; its tile template takes an id when it has none. */
    public JsonObject addBlueprint(JsonObject blueprint) {
        takeId(blueprint.getAsJsonObject("tileTemplate"));
        if (!blueprint.has("templateId")) {
            blueprint.addProperty("templateId", blueprint.getAsJsonObject("tileTemplate").get("id").getAsString());
        }
        blueprints.add(blueprint);
        return blueprint;
    }

    List<JsonObject> blueprints() {
        return blueprints;
    }

    JsonObject blueprintTemplate(long id) {
        for (JsonObject blueprint : blueprints) {
            JsonObject template = blueprint.getAsJsonObject("tileTemplate");
            if (template.get("id").getAsLong() == id) {
                return template;
            }
        }
        return null;
    }

    List<JsonObject> locations(User user) {
        return locations.computeIfAbsent(user.orgId(), k -> new ArrayList<>());
    }

    JsonObject addLocation(User user, JsonObject location) {
        takeId(location);
        location.addProperty("owner", user.email());
        locations(user).add(location);
        return location;
    }

    /** A purchase the store has been paid for; the server's purchase check accepts only these. */
    public void addPurchase(String token, String sku) {
        purchases.put(token, sku);
    }

    String purchaseSku(String token) {
        return token == null ? null : purchases.get(token);
    }

    /**
     * The plan of the user's organization; one under another works on the plan of the one above
     * it; FREE when none has one.
     */
    public JsonObject plan(User user) {
        for (JsonObject organization = organizations.get(user.orgId()); organization != null;
                organization = organization.has("parentId") ? organizations.get(organization.get("parentId").getAsInt()) : null) {
            if (organization.has("plan") && organization.get("plan").isJsonObject()) {
                return organization.getAsJsonObject("plan");
            }
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("type", "FREE");
        plan.addProperty("status", "ACTIVE");
        return plan;
    }

    /** Puts the organization of the user on the plan (Plan JSON). */
    public void setPlan(User user, JsonObject plan) {
        organizations.get(user.orgId()).add("plan", plan);
    }

    int userCount(int orgId) {
        int count = 0;
        for (User user : users.values()) {
            if (user.orgId() == orgId) {
                count++;
            }
        }
        return count;
    }
}
