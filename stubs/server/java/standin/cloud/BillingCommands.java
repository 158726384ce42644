package standin.cloud;

import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud server, for runs and tests: the plan of the user's organization. The
 * server's check of a store purchase (13) accepts only a purchase the store was told of
 * (Store.addPurchase) for the same subscription, and then moves the organization to that plan;
 * any other is refused. The plan with the organization's device and user counts (14).
 */
final class BillingCommands {

    /** The app's code for a purchase the server could not verify (ServerResponse.PURCHASE_VALIDATION_FAILED). */
    private static final int PURCHASE_VALIDATION_FAILED = 12;

    private BillingCommands() {
    }

    static void register(CloudServer server) {
        server.command(13, BillingCommands::verifyPurchase);
        server.command(14, BillingCommands::planWithCounters);
    }

    /** The plan type a subscription buys. */
    private static String planType(String sku) {
        if (sku.startsWith("io.zenbefen.plus.")) {
            return "PLUS";
        }
        return sku.equals("io.zenbefen.pro.m.100") ? "PRO_100" : "PRO";
    }

    /** Body: {"packageName","subscriptionId","token","offerType"?}. */
    private static void verifyPurchase(Request request) {
        JsonObject body = request.json();
        String sku = UserCommands.text(body, "subscriptionId");
        String token = UserCommands.text(body, "token");
        if (sku == null || !sku.equals(request.store().purchaseSku(token))) {
            throw new CommandError(PURCHASE_VALIDATION_FAILED, "The purchase could not be verified.");
        }
        Store.User user = request.user();
        JsonObject plan = request.store().plan(user).deepCopy();
        plan.addProperty("type", planType(sku));
        plan.addProperty("status", "ACTIVE");
        plan.addProperty("clientType", "ANDROID");
        plan.addProperty("customerId", token);
        plan.addProperty("billingPeriod", sku.endsWith(".y") ? "ANNUALLY" : "MONTHLY");
        request.store().setPlan(user, plan);
        JsonObject answer = new JsonObject();
        answer.add("plan", plan.deepCopy());
        answer.addProperty("orgId", user.orgId());
        request.reply(answer);
    }

    /** Body: {"orgId"}, the user's own organization. */
    private static void planWithCounters(Request request) {
        JsonObject body = request.json();
        Store.User user = request.user();
        if (request.intField(body, "orgId") != user.orgId()) {
            throw CommandError.notFound("Organization " + body.get("orgId"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalUsersCount", request.store().userCount(user.orgId()));
        answer.addProperty("totalDevicesCount", request.store().devices(user).size());
        answer.add("plan", request.store().plan(user).deepCopy());
        request.reply(answer);
    }
}
