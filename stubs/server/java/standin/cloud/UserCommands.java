package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * Stand-in for the cloud server, for runs and tests: sign-up, sign-in, ping and the profile.
 * Sign-up (1) makes a user without a password and an invite token (what the real server mails;
 * tests read it from {@link Store.User#inviteToken()}); 125 completes it with the password hash.
 * Sign-in (2) checks the hash and answers with the UserData JSON the app parses; five wrong
 * passwords in a row refuse it for ten minutes (code 25).
 */
final class UserCommands {

    /** Wrong passwords in a row after which sign-in is refused for ten minutes (code 25). */
    static final int MAX_FAILED_SIGN_INS = 5;
    private static final long SIGN_IN_LOCK_MILLIS = 10 * 60 * 1000L;

    private UserCommands() {
    }

    static void register(CloudServer server) {
        server.openCommand(1, UserCommands::signUp);
        server.openCommand(2, UserCommands::signIn);
        server.openCommand(125, UserCommands::completeSignUp);
        server.openCommand(6, Request::ok);
        server.command(66, UserCommands::signOut);
        server.command(172, request -> request.reply(organization(request)));
        server.command(173, UserCommands::role);
        server.command(174, request -> request.reply(request.user().account));
        server.command(175, UserCommands::editOwnUser);
    }

    /** Body: {"email","locale"}. */
    private static void signUp(Request request) {
        JsonObject body = request.json();
        String email = text(body, "email");
        if (email == null || email.isBlank()) {
            throw CommandError.badBody(request);
        }
        if (request.store().user(email) != null) {
            throw new CommandError(CommandError.USER_ALREADY_REGISTERED, "User is already registered.");
        }
        request.store().register(email);
        request.ok();
    }

    /** Body: {"email","passHash","bcPassHash"?,"os","version","orgId"?}. */
    private static void signIn(Request request) {
        JsonObject body = request.json();
        Store.User user = request.store().user(text(body, "email"));
        if (user == null) {
            throw new CommandError(CommandError.USER_NOT_REGISTERED, "User is not registered.");
        }
        if (System.currentTimeMillis() < user.signInLockedUntil) {
            throw new CommandError(CommandError.TOO_MANY_LOGIN_ATTEMPTS, "Too many failed attempts, try again later.");
        }
        if (!user.acceptsPassword(text(body, "passHash"), text(body, "bcPassHash"))) {
            if (++user.failedSignIns >= MAX_FAILED_SIGN_INS) {
                user.failedSignIns = 0;
                user.signInLockedUntil = System.currentTimeMillis() + SIGN_IN_LOCK_MILLIS;
                throw new CommandError(CommandError.TOO_MANY_LOGIN_ATTEMPTS, "Too many failed attempts, try again later.");
            }
            throw new CommandError(CommandError.USER_NOT_AUTHENTICATED, "Wrong email or password.");
        }
        user.failedSignIns = 0;
        request.session.user = user;
        user.activeOrgId = null;
        request.reply(userData(request, user, false));
    }

    /** Body: {"token","hash","bcHash"?,"version","clientType","appName","userMetaFields"?}. */
    private static void completeSignUp(Request request) {
        JsonObject body = request.json();
        Store.User user = request.store().userByInviteToken(text(body, "token"));
        if (user == null) {
            throw new CommandError(CommandError.INVALID_TOKEN, "Invalid token.");
        }
        String hash = text(body, "hash");
        if (hash == null || hash.isEmpty()) {
            throw CommandError.badBody(request);
        }
        user.passHash = hash;
        user.bcPassHash = text(body, "bcHash");
        user.inviteToken = null;
        request.session.user = user;
        request.reply(userData(request, user, true));
    }

    private static void signOut(Request request) {
        request.session.user = null;
        request.ok();
    }

    /** The login reply (UserData); its region is this server's host, where the app fetches the static files. */
    static JsonObject userData(Request request, Store.User user, boolean firstLogin) {
        Store store = request.store();
        JsonObject data = new JsonObject();
        data.add("user", user.account.deepCopy());
        data.add("role", user.role.deepCopy());
        data.add("organization", organization(request, user));
        data.add("profileSettings", user.profileSettings.deepCopy());
        data.add("signUpSettings", store.appSettings.deepCopy());
        data.add("welteRa", store.welteRa(user, false, false));
        data.add("features", user.features.deepCopy());
        data.add("properties", new JsonObject());
        data.addProperty("region", request.server.host());
        data.addProperty("isFirstLogin", firstLogin);
        // A partner's sign-up gives its organization a partner type (18): its users sign in as partners.
        String orgType = String.valueOf(UserCommands.text(store.organization(user.homeOrgId()), "type")).toUpperCase();
        data.addProperty("isPartnerUser", List.of("DISTRIBUTOR", "CONTRACTOR", "INSTALLER", "RESELLER").contains(orgType));
        return data;
    }

    private static JsonObject organization(Request request) {
        return organization(request, request.user());
    }

    /**
     * The user's organization with its plan and counters (devices of the user, members, the
     * templates its tiles model lists), as a login gets it.
     */
    static JsonObject organization(Request request, Store.User user) {
        JsonObject org = request.store().organization(user.orgId()).deepCopy();
        org.addProperty("deviceCount", request.store().devices(user).size());
        org.addProperty("userCount", request.store().userCount(user.orgId()));
        org.addProperty("templatesCount", request.store().welteRa(user, false, false).getAsJsonArray("templates").size());
        if (!org.has("plan")) {
            org.add("plan", request.store().plan(user).deepCopy());
        }
        return org;
    }

    /** Body: the user id; answers with that user's role if the user is of the same organization. */
    private static void role(Request request) {
        long id = request.intOf(request.body);
        Store.User user = request.user();
        if (user.id() == id) {
            request.reply(user.role);
            return;
        }
        Store.User other = request.store().userById(id);
        if (other == null || other.orgId() != user.orgId()) {
            throw CommandError.notFound("User");
        }
        request.reply(other.role);
    }

    /** Body: the Account JSON; the profile fields of the signed-in user's account take its values. */
    private static void editOwnUser(Request request) {
        JsonObject body = request.json();
        JsonObject account = request.user().account;
        for (String field : new String[] {"name", "title", "nickname", "phoneNumber", "tz", "address", "customFields"}) {
            JsonElement value = body.get(field);
            if (value != null) {
                account.add(field, value.deepCopy());
            }
        }
        // The developer flag (profile's developer mode switch) is sent only when on.
        account.addProperty("isDev", body.has("isDev") && body.get("isDev").getAsBoolean());
        request.reply(account);
    }

    static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }
}
