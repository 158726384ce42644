package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import com.zenbefen.android.R;

/**
 * Binds the billing banner (R.layout.view_billing_banner), which BillingBannerView merges into
 * itself: the price line and the action button.
 */
public final class BillingBannerBinding {
    private final LinearLayout rootView;

    public final ZenbefenMaterialButton actionButton;

    public final TextView priceText;

    private BillingBannerBinding(LinearLayout rootView, ZenbefenMaterialButton actionButton,
            TextView priceText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.priceText = priceText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static BillingBannerBinding bind(View rootView) {
        int id = R.id.billing_banner_action;
        ZenbefenMaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = R.id.billing_banner_price;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText != null) {
                return new BillingBannerBinding((LinearLayout) rootView, actionButton, priceText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
