package standin.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for Google Play's billing service, joined to the program's host: Robolectric (through
 * src/test/resources/robolectric.properties) gives the Play Billing library's client builder this
 * shadow, so every client the app builds is the PlayStore stand-in, told the app's purchases
 * listener.
 */
@Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
public class PlayStoreJoin {

    @RealObject
    private BillingClient.Builder builder;

    private PurchasesUpdatedListener listener;

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return builder;
    }

    @Implementation
    protected BillingClient build() {
        return new PlayStore(listener);
    }
}
