/*
 * Shows an email meta field as a text input held by a view binding, with its icon, optional title
 * and description. The binding exists only between onCreateView and onDestroyView. Outside that
 * span getLayout returns null and bindMetaField only runs the text binding in the parent.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.EmailMetaField
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import app.databinding.DeviceOwnerLayoutBinding
import app.resources5.ResourceIds
import app.util2.StringUtils

class EmailFieldFragment : TextMetaFieldFragment2(EmailMetaField::class.java) {

    private var binding: DeviceOwnerLayoutBinding? = null

    override fun getLayout(): ZenbefenTextInputLayout? {
        return binding?.input
    }

    override fun bindMetaField(metaField: MetaField) {
        // Throws ClassCastException for any field that is not an EmailMetaField.
        metaField as EmailMetaField
        super.bindTextField(metaField)
        binding?.let { binding ->
            binding.icon.text = StringUtils.unescapeHexCharOrDefault(metaField.icon, getString(ResourceIds.defaultIcon))
            // This path only hides the title and never sets it visible.
            if (isNameVisible) {
                binding.title.text = metaField.name
            } else {
                binding.title.visibility = View.GONE
            }
            binding.description.text = metaField.description
            // A null or empty description hides the row entirely.
            binding.description.visibility = if (metaField.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DeviceOwnerLayoutBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
