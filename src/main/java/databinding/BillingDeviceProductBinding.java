/*
 * Holds the three text views of the device product row, found under a LinearLayout root. bind
 * looks them up in a fixed order and fails fast with the resource name of the first one it cannot
 * find, so a caller gets either a complete binding or an exception, never a partly filled one.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zenbefen.android.R;

/**
 * Binds the device product row (R.layout.view_billing_device_product), which
 * BillingDeviceProductView merges into itself: the device count, its label and the price.
 */
public final class BillingDeviceProductBinding {
    private final LinearLayout rootView;

    public final TextView countLabel;

    public final TextView countText;

    public final TextView priceText;

    private BillingDeviceProductBinding(LinearLayout rootView, TextView countLabel,
            TextView countText, TextView priceText) {
        this.rootView = rootView;
        this.countLabel = countLabel;
        this.countText = countText;
        this.priceText = priceText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup searches the root's children, and id is reassigned before each one, so when a
     * check fails it still holds the missing id; for example, a missing billing_device_price
     * leaves id at that value for the message.
     */
    public static BillingDeviceProductBinding bind(View rootView) {
        int id = R.id.billing_device_count_label;
        TextView countLabel = ViewBindings.findChildViewById(rootView, id);
        if (countLabel != null) {
            id = R.id.billing_device_count;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText != null) {
                id = R.id.billing_device_price;
                TextView priceText = ViewBindings.findChildViewById(rootView, id);
                if (priceText != null) {
                    return new BillingDeviceProductBinding((LinearLayout) rootView, countLabel,
                            countText, priceText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
