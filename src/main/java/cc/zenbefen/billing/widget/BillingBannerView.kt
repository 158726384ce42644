/*
 * A vertical banner that inflates its billing layout into itself, sets a background and 24dp
 * padding on all sides, and shows a formatted price. Both constructors run init, which fills the
 * binding before any other method can use it. Click listeners go to the inner action button
 * instead of the banner itself.
 */
package cc.zenbefen.billing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import billing.Drawables
import billing.Layouts
import billing.Strings

import app.util2.DeviceUtils
import databinding.BillingBannerBinding

class BillingBannerView : LinearLayout {

    private lateinit var binding: BillingBannerBinding

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(Layouts.view_billing_banner, this)
        binding = BillingBannerBinding.bind(view)

        orientation = VERTICAL
        setBackgroundResource(Drawables.bg_billing_banner)

        val padding = DeviceUtils.dpToPx(24f, context)
        setPadding(padding, padding, padding, padding)

        // Starts with a fixed default price; callers replace it through setPrice.
        setPrice("$4.99")
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        binding.actionButton.setOnClickListener(l)
    }

    fun setPrice(price: String) {
        // The price is inserted into the billing_banner_price format string, so "$4.99" appears
        // inside that string's surrounding text.
        binding.priceText.text = resources.getString(Strings.billing_banner_price, price)
    }
}
