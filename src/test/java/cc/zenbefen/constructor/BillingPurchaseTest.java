/*
 * Drives BillingViewModel with a store-reported purchase and checks the outcome against a local
 * server reached through ServerLink. The unpaid case waits for a PurchaseError screen state; the
 * paid case waits for an Acknowledge request on the actions stream. Each then reads the plan the
 * server keeps for the signed-in user.
 */
package cc.zenbefen.constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;
import org.robolectric.RuntimeEnvironment;

import app.billing3.BillingClientEffect;
import app.billing3.BillingEvent;
import app.billing3.BillingRequest;
import cc.zenbefen.billing.viewmodel.BillingViewModel;
import cc.zenbefen.model.additional.ServerData;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase the store reports is checked by the server before it counts: one the server has not
 * seen paid stays unpaid and shows as a server failure; one it has seen is acknowledged and moves
 * the organization to the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingPurchaseTest {

    /**
     * Sku used for every purchase in both tests.
     */
    private static final String PLUS = "io.zenbefen.plus.m";

    /**
     * A fresh link per test instance, closed after each test.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    private BillingViewModel billing() {
        // Host, host, port 443 and "test-app" point the view model's server calls at the local
        // server.
        return new BillingViewModel(RuntimeEnvironment.getApplication(), new SavedStateHandle(), link.account,
                link.events, new ServerData(link.server.host(), link.server.host(), 443, "test-app", null));
    }

    @Test
    public void anUnpaidPurchaseStaysUnpaid() {
        BillingViewModel billing = billing();
        // No purchase with this token is added to the store, so the server has none to match.
        billing.onEffect(new BillingClientEffect.PurchaseResult.Purchased(PLUS, "never-paid"));

        link.until(() -> billing.getScreenState().getValue() instanceof BillingEvent.PurchaseError);
        BillingEvent.PurchaseError error = (BillingEvent.PurchaseError) billing.getScreenState().getValue();
        // The error is flagged as coming from the server rather than the store.
        assertTrue(error.getBackend());
        assertEquals(PLUS, error.getSku());
        // The plan stays FREE because the server never confirmed the purchase.
        assertEquals("FREE", plan(link).get("type").getAsString());
    }

    @Test
    public void aPaidPurchaseIsAcknowledged() {
        // The store learns of the paid purchase before the view model exists, so the server finds
        // it when asked.
        link.server.store().addPurchase("paid", PLUS);
        BillingViewModel billing = billing();
        List<BillingRequest> requests = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every request the view model emits is
        // recorded.
        billing.getActions().observeForever(requests::add);

        billing.onEffect(new BillingClientEffect.PurchaseResult.Purchased(PLUS, "paid"));

        link.until(() -> requests.contains(new BillingRequest.Acknowledge(PLUS, "paid", false)));
        assertEquals("PLUS", plan(link).get("type").getAsString());
    }

    /**
     * Reads the plan the server's store keeps for the link's user.
     */
    private static JsonObject plan(ServerLink link) {
        return link.server.store().plan(link.user);
    }
}
