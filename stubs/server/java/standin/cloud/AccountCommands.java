package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the cloud server, for runs and tests: the account commands past sign-in. A partner's
 * sign-up (15, completed by 18 with the mailed token), the password reset (81: start mails a token,
 * verify checks it, reset sets the new password), the profile (176 delete the own account, 179
 * change the password, 10 profile settings) and the organization (139 edit, 108 members, 242
 * remove members, 124 invite a member, 168 the organization tree, 170 switch to an organization of
 * it, 120 create an organization under one's own, 94/97/98/101 the organization's contractor:
 * get, invite, change, cancel; 102 a partner's clients: the organizations whose contractor invite
 * went to the user; its locations are LocationCommands'). The
 * tokens the real server
 * mails are kept on the user (Store.User#inviteToken, #resetToken, #signUpLink).
 */
final class AccountCommands {

    private AccountCommands() {
    }

    static void register(CloudServer server) {
        server.openCommand(15, AccountCommands::registerPartner);
        server.openCommand(18, AccountCommands::completePartnerSignUp);
        server.openCommand(81, AccountCommands::resetPassword);
        server.command(176, AccountCommands::deleteOwnAccount);
        server.command(179, AccountCommands::changePassword);
        server.command(10, AccountCommands::editProfileSettings);
        server.command(139, AccountCommands::editOrganization);
        server.command(108, AccountCommands::members);
        server.command(242, AccountCommands::removeMembers);
        server.command(124, AccountCommands::inviteMember);
        server.command(168, request -> request.reply(request.store().hierarchy(request.user().homeOrgId())));
        server.command(170, AccountCommands::switchOrganization);
        server.command(120, AccountCommands::createOrganization);
        server.command(94, AccountCommands::contractor);
        server.command(97, AccountCommands::inviteContractor);
        server.command(98, AccountCommands::updateContractor);
        server.command(101, AccountCommands::cancelContractor);
        server.command(102, AccountCommands::clients);
    }

    // Partner sign-up

    /** Body: {"email","companyName","partnerType","locale"}. */
    private static void registerPartner(Request request) {
        JsonObject body = request.json();
        String email = UserCommands.text(body, "email");
        String company = UserCommands.text(body, "companyName");
        String type = UserCommands.text(body, "partnerType");
        if (email == null || email.isBlank() || company == null || company.isBlank() || type == null) {
            throw CommandError.badBody(request);
        }
        if (request.store().user(email) != null) {
            throw new CommandError(CommandError.USER_ALREADY_REGISTERED, "User is already registered.");
        }
        Store.User user = request.store().register(email);
        user.partnerCompany = company;
        user.partnerType = type;
        request.ok();
    }

    /** Body: {"token","hash","bcHash"?,"version","companyName","partnerType","orgMetaFields"?}. */
    private static void completePartnerSignUp(Request request) {
        JsonObject body = request.json();
        Store.User user = request.store().userByInviteToken(UserCommands.text(body, "token"));
        if (user == null || user.partnerCompany == null) {
            throw new CommandError(CommandError.INVALID_TOKEN, "Invalid token.");
        }
        String hash = UserCommands.text(body, "hash");
        if (hash == null || hash.isEmpty()) {
            throw CommandError.badBody(request);
        }
        JsonObject org = request.store().organization(user.homeOrgId());
        String company = UserCommands.text(body, "companyName");
        org.addProperty("name", company == null || company.isBlank() ? user.partnerCompany : company);
        String type = UserCommands.text(body, "partnerType");
        org.addProperty("type", type == null ? user.partnerType : type);
        user.passHash = hash;
        user.bcPassHash = UserCommands.text(body, "bcHash");
        user.inviteToken = null;
        request.session.user = user;
        JsonObject data = UserCommands.userData(request, user, true);
        data.addProperty("isPartnerUser", true);
        request.reply(data);
    }

    // Password reset

    /**
     * Body: {"phase":"start","inEmail","appName"}, {"phase":"verify","token"} or
     * {"phase":"reset","token","email","passHash","bcPassHash"}.
     */
    private static void resetPassword(Request request) {
        JsonObject body = request.json();
        String phase = UserCommands.text(body, "phase");
        if ("start".equals(phase)) {
            Store.User user = request.store().user(UserCommands.text(body, "inEmail"));
            if (user == null) {
                throw new CommandError(CommandError.USER_NOT_REGISTERED, "User is not registered.");
            }
            user.resetToken = UUID.randomUUID().toString().replace("-", "");
            request.ok();
        } else if ("verify".equals(phase)) {
            if (userByResetToken(request, UserCommands.text(body, "token")) == null) {
                throw new CommandError(CommandError.INVALID_TOKEN, "Invalid token.");
            }
            request.ok();
        } else if ("reset".equals(phase)) {
            Store.User user = userByResetToken(request, UserCommands.text(body, "token"));
            if (user == null || !user.email().equals(UserCommands.text(body, "email"))) {
                throw new CommandError(CommandError.INVALID_TOKEN, "Invalid token.");
            }
            String hash = UserCommands.text(body, "passHash");
            if (hash == null || hash.isEmpty()) {
                throw CommandError.badBody(request);
            }
            user.passHash = hash;
            user.bcPassHash = UserCommands.text(body, "bcPassHash");
            user.resetToken = null;
            request.ok();
        } else {
            throw CommandError.badBody(request);
        }
    }

    private static Store.User userByResetToken(Request request, String token) {
        if (token == null) {
            return null;
        }
        for (Store.User member : request.store().users()) {
            if (token.equals(member.resetToken)) {
                return member;
            }
        }
        return null;
    }

    // Profile

    /** Body: {"passwordHash","bcPasswordHash"}: the current password confirms the deletion. */
    private static void deleteOwnAccount(Request request) {
        JsonObject body = request.json();
        Store.User user = request.user();
        if (!user.acceptsPassword(UserCommands.text(body, "passwordHash"), UserCommands.text(body, "bcPasswordHash"))) {
            throw new CommandError(CommandError.USER_NOT_AUTHENTICATED, "Wrong password.");
        }
        request.store().removeUser(user);
        request.ok();
        request.session.user = null;
    }

    /** Body: {"userId","newHash","bcNewHash"}: the signed-in user's own password. */
    private static void changePassword(Request request) {
        JsonObject body = request.json();
        Store.User user = request.user();
        if (request.intField(body, "userId") != user.id()) {
            throw new CommandError(CommandError.NOT_ALLOWED, "Only the own password can be changed.");
        }
        String hash = UserCommands.text(body, "newHash");
        if (hash == null || hash.isEmpty()) {
            throw CommandError.badBody(request);
        }
        user.passHash = hash;
        user.bcPassHash = UserCommands.text(body, "bcNewHash");
        request.ok();
    }

    /** Body: the ProfileSettings JSON, which replaces the user's. */
    private static void editProfileSettings(Request request) {
        Store.User user = request.user();
        user.profileSettings = request.json();
        request.reply(user.profileSettings);
    }

    // Organization

    /**
     * Body: the Organization JSON; its editable fields are taken over by that organization, which
     * answers (the one the user works in as a login gets it, with its plan and counters).
     */
    private static void editOrganization(Request request) {
        JsonObject body = request.json();
        int orgId = request.intField(body, "id");
        JsonObject org = organizationOfTree(request, orgId);
        for (String field : new String[] {"name", "logoUrl", "description", "tz", "locationTerm", "unitSystem",
                "address", "phoneNumber", "contactEmail", "contactName", "customFields"}) {
            JsonElement value = body.get(field);
            if (value != null) {
                org.add(field, value.deepCopy());
            }
        }
        request.reply(orgId == request.user().orgId() ? UserCommands.organization(request, request.user()) : org);
    }

    /** Body: the organization id; answers with its members as UserInfo JSON. */
    private static void members(Request request) {
        int orgId = request.intOf(request.body);
        organizationOfTree(request, orgId);
        JsonArray list = new JsonArray();
        for (Store.User member : request.store().members(orgId)) {
            list.add(userInfo(member));
        }
        request.reply(list);
    }

    /** Body: {"userIds":[...]}: members of the user's organizations, other than the user. */
    private static void removeMembers(Request request) {
        JsonArray ids = request.json().getAsJsonArray("userIds");
        if (ids == null || ids.isEmpty()) {
            throw CommandError.badBody(request);
        }
        Store.User user = request.user();
        List<Store.User> removed = new ArrayList<>();
        for (JsonElement id : ids) {
            Store.User member = request.store().userById(id.getAsLong());
            if (member == null || member == user || !request.store().inTree(user.homeOrgId(), member.homeOrgId())) {
                throw CommandError.notFound("User");
            }
            removed.add(member);
        }
        for (Store.User member : removed) {
            request.store().removeUser(member);
        }
        request.ok();
    }

    /**
     * Body: {"email","name","roleId","orgId"}: a user of that organization with that role, who
     * completes the sign-up with the mailed token (125); answers with its UserInfo.
     */
    private static void inviteMember(Request request) {
        JsonObject body = request.json();
        String email = UserCommands.text(body, "email");
        if (email == null || email.isBlank()) {
            throw CommandError.badBody(request);
        }
        int orgId = request.intField(body, "orgId");
        organizationOfTree(request, orgId);
        if (request.store().user(email) != null) {
            throw new CommandError(CommandError.USER_ALREADY_REGISTERED, "User is already registered.");
        }
        String name = UserCommands.text(body, "name");
        Store.User member = request.store().addMember(orgId, email, null, name == null ? email : name,
                request.intField(body, "roleId"));
        member.inviteToken = UUID.randomUUID().toString();
        member.account.addProperty("invitedBy", request.user().id());
        request.reply(userInfo(member));
    }

    /**
     * Body: {"id"}: an organization of the user's tree, its own, or one of a partner's clients
     * (102); answers with it as a login gets it (with its plan, which the shell checks), then
     * sends that organization's tiles (56, message id 0), which the app's shell waits for on a
     * switch.
     */
    private static void switchOrganization(Request request) {
        int orgId = request.intField(request.json(), "id");
        JsonObject contractor = request.store().contractors.get(orgId);
        if (contractor == null || !request.user().email().equals(UserCommands.text(contractor, "email"))) {
            organizationOfTree(request, orgId);
        }
        Store.User user = request.user();
        user.activeOrgId = orgId == user.homeOrgId() ? null : orgId;
        request.reply(UserCommands.organization(request, user));
        request.session.send(56, 0, request.store().welteRa(user, false, false).toString());
    }

    /** Body: the Organization JSON: a new organization under the one the user works in. */
    private static void createOrganization(Request request) {
        JsonObject body = request.json();
        String name = UserCommands.text(body, "name");
        if (name == null || name.isBlank()) {
            throw CommandError.badBody(request);
        }
        String type = UserCommands.text(body, "type");
        request.reply(request.store().addChildOrganization(request.user().orgId(), name, type == null ? "BUSINESS" : type));
    }

    /** The contractor of the user's organization, or a plain OK when it has none. */
    private static void contractor(Request request) {
        JsonObject contractor = request.store().contractors.get(request.user().orgId());
        if (contractor == null) {
            request.ok();
        } else {
            request.reply(contractor);
        }
    }

    /** Body: {"email","allowAccess","allowDeviceControl","accessPeriod"}: replaces any earlier invite. */
    private static void inviteContractor(Request request) {
        JsonObject body = request.json();
        String email = UserCommands.text(body, "email");
        if (email == null || email.isBlank()) {
            throw CommandError.badBody(request);
        }
        JsonObject contractor = new JsonObject();
        contractor.addProperty("email", email.trim().toLowerCase());
        contractor.addProperty("token", UUID.randomUUID().toString());
        contractor.addProperty("isActive", false);
        contractor.addProperty("expireAt", System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000);
        copyAccess(body, contractor);
        request.store().contractors.put(request.user().orgId(), contractor);
        request.reply(contractor);
    }

    /** Body: {"token","allowAccess","allowDeviceControl","accessPeriod"} of the current invite. */
    private static void updateContractor(Request request) {
        JsonObject body = request.json();
        JsonObject contractor = contractorWithToken(request, UserCommands.text(body, "token"));
        copyAccess(body, contractor);
        request.reply(contractor);
    }

    /** Body: {"token"} of the current invite. */
    private static void cancelContractor(Request request) {
        contractorWithToken(request, UserCommands.text(request.json(), "token"));
        request.store().contractors.remove(request.user().orgId());
        request.ok();
    }

    /** The user's clients: each organization whose contractor invite went to the user, as the app's Client. */
    private static void clients(Request request) {
        JsonArray clients = new JsonArray();
        request.store().contractors.forEach((orgId, contractor) -> {
            if (request.user().email().equals(UserCommands.text(contractor, "email"))) {
                JsonObject client = contractor.deepCopy();
                client.addProperty("clientOrgId", orgId);
                client.add("clientName", request.store().organization(orgId).get("name"));
                clients.add(client);
            }
        });
        request.reply(clients);
    }

    private static JsonObject contractorWithToken(Request request, String token) {
        JsonObject contractor = request.store().contractors.get(request.user().orgId());
        if (contractor == null || token == null || !token.equals(UserCommands.text(contractor, "token"))) {
            throw new CommandError(CommandError.INVALID_TOKEN, "Invalid token.");
        }
        return contractor;
    }

    private static void copyAccess(JsonObject from, JsonObject to) {
        for (String field : new String[] {"allowAccess", "allowDeviceControl", "accessPeriod"}) {
            JsonElement value = from.get(field);
            if (value != null) {
                to.add(field, value.deepCopy());
            }
        }
    }

    /** The organization if it is the user's own or one under it, else a refusal. */
    private static JsonObject organizationOfTree(Request request, int orgId) {
        JsonObject org = request.store().organization(orgId);
        if (org == null || !request.store().inTree(request.user().homeOrgId(), orgId)) {
            throw CommandError.notFound("Organization");
        }
        return org;
    }

    /** The member as the app's UserInfo: pending until the invite is taken up. */
    private static JsonObject userInfo(Store.User member) {
        JsonObject info = new JsonObject();
        info.addProperty("id", member.id());
        info.add("name", member.account.get("name"));
        info.addProperty("email", member.email());
        info.addProperty("roleId", member.role.get("id").getAsInt());
        info.add("roleName", member.role.get("name"));
        info.addProperty("status", member.inviteToken == null ? "Active" : "Pending");
        info.addProperty("lastLoggedAt", 0);
        return info;
    }
}
