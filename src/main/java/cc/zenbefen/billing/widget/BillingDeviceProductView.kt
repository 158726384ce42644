/*
 * A horizontal row showing a device count with its plural label and a price, inflated from its own
 * layout. init binds the layout, sets 16dp side and 12dp vertical padding, then reads deviceCount
 * and highlighted from the XML attributes. The highlighted flag only chooses which of two
 * backgrounds is set.
 */
package cc.zenbefen.billing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import billing.Drawables
import billing.Layouts
import billing.Plurals
import billing.Styleables

import app.util2.DeviceUtils
import databinding.BillingDeviceProductBinding

class BillingDeviceProductView : LinearLayout {

    /**
     * The setter writes through binding, so it must not run before init has bound the layout; the
     * label comes from the billing_devices plurals resource, so a count of 1 and a count of 3 can
     * pick different wordings.
     */
    var deviceCount: Int = 0
        set(value) {
            binding.countText.text = "$value"
            binding.countLabel.text = resources.getQuantityText(Plurals.billing_devices, value)
            field = value
        }

    /**
     * Returns whatever text the price view holds, which is the last setPrice value or the layout's
     * initial text.
     */
    fun getPrice() = binding.priceText.text.toString()

    fun setPrice(value: String) {
        binding.priceText.text = value
    }

    private lateinit var binding: BillingDeviceProductBinding

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(Layouts.view_billing_device_product, this)
        binding = BillingDeviceProductBinding.bind(view)

        orientation = HORIZONTAL

        setPadding(
            DeviceUtils.dpToPx(16f, context),
            DeviceUtils.dpToPx(12f, context),
            DeviceUtils.dpToPx(16f, context),
            DeviceUtils.dpToPx(12f, context)
        )

        val typedArray = context.obtainStyledAttributes(attrs, Styleables.BillingDeviceProductView)
        try {
            // Assigning through the property runs its setter, so the count views are filled even
            // when the attribute is absent and 0 is used.
            deviceCount = typedArray.getInt(Styleables.BillingDeviceProductView_deviceCount, 0)

            val hasOffer = typedArray.getBoolean(Styleables.BillingDeviceProductView_highlighted, false)
            setBackgroundResource(
                if (hasOffer) Drawables.bg_billing_device_product_highlighted else Drawables.bg_billing_device_product
            )
        } finally {
            // Recycling in finally returns the typed array even if one of the reads throws.
            typedArray.recycle()
        }
    }
}
