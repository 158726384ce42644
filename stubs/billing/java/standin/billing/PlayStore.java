/*
 * Serves the app's billing calls in-process rather than through the Play service: a connection is
 * reported OK at once, product queries list four fixed subscriptions, a purchase flow posts one
 * pending purchase, purchase queries stay empty, and acknowledge or consume always fail.
 */
package standin.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play's billing service, for runs and tests (no host here has the Play Store):
 * a BillingClient of the served Play Billing library that connects at once, offers the app's plan
 * subscriptions with their prices, and answers every purchase unpaid: a purchase flow ends with
 * a pending purchase (a fresh token the cloud server has not seen paid), nothing is owned, and
 * nothing can be acknowledged or consumed. Only a test's own call (the cloud stand-in's
 * Store#addPurchase) may count a purchase paid. PlayStoreJoin hands it out for every client the
 * app builds.
 */
public final class PlayStore extends BillingClient {

    /** The plans' products the app asks for: id, billing period and price in micros (USD). */
    private static final Object[][] PRODUCTS = {
            {"io.zenbefen.plus.m", "P1M", 4_990_000L},
            {"io.zenbefen.plus.y", "P1Y", 49_990_000L},
            {"io.zenbefen.pro.m.20", "P1M", 19_990_000L},
            {"io.zenbefen.pro.m.100", "P1M", 99_990_000L},
    };

    private final PurchasesUpdatedListener purchases;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int state = ConnectionState.DISCONNECTED;

    PlayStore(PurchasesUpdatedListener purchases) {
        this.purchases = purchases;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult ok() {
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult unpaid() {
        return result(BillingResponseCode.ITEM_NOT_OWNED, "The purchase is not paid.");
    }

    private static BillingResult unsupported() {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not offered by this store.");
    }

    /** A subscription with one recurring offer, as the store describes it to the app. */
    private static ProductDetails details(String id, String period, long micros) {
        try {
            JSONObject phase = new JSONObject()
                    .put("formattedPrice", String.format(java.util.Locale.US, "$%.2f", micros / 1_000_000.0))
                    .put("priceAmountMicros", micros)
                    .put("priceCurrencyCode", "USD")
                    .put("billingPeriod", period)
                    .put("billingCycleCount", 0)
                    .put("recurrenceMode", ProductDetails.RecurrenceMode.INFINITE_RECURRING);
            JSONObject offer = new JSONObject()
                    .put("basePlanId", period.equals("P1Y") ? "yearly" : "monthly")
                    .put("offerIdToken", "standin-offer-" + id)
                    .put("offerTags", new JSONArray())
                    .put("pricingPhases", new JSONArray().put(phase));
            JSONObject product = new JSONObject()
                    .put("productId", id)
                    .put("type", ProductType.SUBS)
                    .put("title", id)
                    .put("name", id)
                    .put("description", id)
                    .put("subscriptionOfferDetails", new JSONArray().put(offer));
            // The library builds its details from the store's JSON only.
            Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
            fromJson.setAccessible(true);
            return fromJson.newInstance(product.toString());
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The product a purchase flow is for: the library keeps the flow's product details behind
     * accessors without public names, found here by their types.
     */
    private static ProductDetails productOf(BillingFlowParams params) {
        try {
            for (Method list : BillingFlowParams.class.getMethods()) {
                if (list.getReturnType() != List.class || list.getParameterCount() != 0) {
                    continue;
                }
                for (Object item : (List<?>) list.invoke(params)) {
                    for (Method get : item.getClass().getMethods()) {
                        if (get.getReturnType() == ProductDetails.class && get.getParameterCount() == 0) {
                            return (ProductDetails) get.invoke(item);
                        }
                    }
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pending purchase: the buyer has not paid. */
    private static Purchase pending(String productId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.standin-" + UUID.randomUUID())
                    .put("packageName", "com.zenbefen.android")
                    .put("productId", productId)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 4)
                    .put("purchaseToken", "standin-" + UUID.randomUUID())
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("autoRenewing", true);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // As Play's client: a connection already up is not reported again.
        if (state == ConnectionState.CONNECTED) {
            return;
        }
        state = ConnectionState.CONNECTED;
        main.post(() -> listener.onBillingSetupFinished(ok()));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public int getConnectionState() {
        return state;
    }

    @Override
    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported supported, whatever is asked, while Play's client answers
        // feature by feature.
        return ok();
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // The params are ignored, so all four products come back whatever was asked, and the
        // listener runs before this method returns; Play's client returns only the requested
        // products, asynchronously.
        List<ProductDetails> offered = new ArrayList<>();
        for (Object[] product : PRODUCTS) {
            offered.add(details((String) product[0], (String) product[1], (Long) product[2]));
        }
        listener.onProductDetailsResponse(ok(), offered);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = productOf(params);
        if (product == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy.");
        }
        // No purchase screen is shown: the pending purchase goes straight to the updates listener
        // through the main looper, unlike Play's client, which shows its purchase UI first.
        List<Purchase> bought = new ArrayList<>();
        bought.add(pending(product.getProductId()));
        main.post(() -> purchases.onPurchasesUpdated(ok(), bought));
        return ok();
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // Always empty, even after a purchase flow, while Play's client also lists pending
        // purchases.
        listener.onQueryPurchasesResponse(ok(), new ArrayList<>());
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(ok(), new ArrayList<>());
    }

    @Override
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(ok(), new ArrayList<>());
    }

    @Override
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(ok(), new ArrayList<>());
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Fails with ITEM_NOT_OWNED for every purchase, while Play's client acknowledges a paid
        // one.
        listener.onAcknowledgePurchaseResponse(unpaid());
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(unpaid(), null);
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(unsupported(), null);
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        listener.onBillingConfigResponse(unsupported(), null);
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        listener.onAlternativeBillingOnlyAvailabilityResponse(unsupported());
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        listener.onAlternativeBillingOnlyTokenResponse(unsupported(), null);
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        listener.onExternalOfferAvailabilityResponse(unsupported());
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        listener.onExternalOfferReportingDetailsResponse(unsupported(), null);
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity,
            AlternativeBillingOnlyInformationDialogListener listener) {
        return unsupported();
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener listener) {
        return unsupported();
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        return unsupported();
    }
}
