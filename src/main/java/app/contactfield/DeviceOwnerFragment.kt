/*
 * Device owner text field built on TextMetaFieldFragment2, with an icon glyph, an optional title
 * and a description placed around the input. The binding is created in onCreateView and released
 * in onDestroyView. bindMetaField fills those views only while the binding exists.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.DeviceOwnerLayoutBinding
import com.zenbefen.android.R
import app.util2.StringUtils
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.DeviceOwnerMetaField
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

class DeviceOwnerFragment : TextMetaFieldFragment2(DeviceOwnerMetaField::class.java) {

    private var binding: DeviceOwnerLayoutBinding? = null

    override fun getLayout(): ZenbefenTextInputLayout? {
        return binding?.input
    }

    override fun bindMetaField(metaField: MetaField) {
        // The cast throws ClassCastException for any other MetaField type.
        metaField as DeviceOwnerMetaField
        super.bindTextField(metaField)
        binding?.let {
            // The metafield's icon value is unescaped into a character, and the logo string
            // resource is the default when that cannot be done.
            it.icon.setText(
                StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(R.string.zenbefen_icn_logo)),
            )
            if (isNameVisible) {
                it.title.setText(metaField.name)
            } else {
                // Only this branch changes visibility; a visible title keeps whatever visibility
                // the layout gave it.
                it.title.visibility = View.GONE
            }
            it.description.apply {
                setText(metaField.description)
                setVisibility(
                    if (metaField.description?.isNotEmpty() == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    },
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeviceOwnerLayoutBinding.inflate(inflater, container, false)
        // The !! cannot fail here because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be released while the fragment instance
        // lives on.
        binding = null
    }
}
