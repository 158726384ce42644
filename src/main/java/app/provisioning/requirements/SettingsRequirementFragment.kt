/*
 * Shows the requirement screen for one RequiredSetting passed as a serializable argument, filling
 * illustration, message and title from resource ids returned by the setting's extension functions.
 * Its button forwards the setting to a parent SettingsFragment. The binding exists only between
 * onCreateView and onDestroyView. Arguments come in through newInstance under the "permission"
 * key.
 */
package app.provisioning.requirements

import app.provisioning.getTypeDescRes
import app.provisioning.getTypeColorRes
import app.provisioning.getTypeButtonRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import provisioning.RequiredSetting
import app.util2.getSerializableFromBundle
import ui.binding2.ScrollViewAltBinding

class SettingsRequirementFragment : ConfigurationAwareFragment() {

    /**
     * Null outside the view's lifetime; createOrientationHelper asserts it is set.
     */
    private var binding: ScrollViewAltBinding? = null

    private fun getSettings(): RequiredSetting? {
        return arguments?.run {
            // Null when no arguments were given or the entry under this key is missing.
            getSerializableFromBundle("permission", RequiredSetting::class.java)
        }
    }

    /**
     * Ignored unless the parent is SettingsFragment and a setting was passed in.
     */
    private fun onButtonClick(view: View) {
        val settings = getSettings()
        val parent = parentFragment
        if (settings != null && parent is SettingsFragment) {
            parent.requestSetting(settings)
        }
    }

    override fun createOrientationHelper(): LayoutMode {
        return PercentWidthOrientation(binding!!.layout)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollViewAltBinding.inflate(inflater, container, false)
        binding!!.button.setOnClickListener(::onButtonClick)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the listener and the binding so nothing keeps the destroyed view alive.
        binding?.button?.setOnClickListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        val settings = getSettings()

        // With no setting the views keep their layout defaults.
        if (settings != null) {
            binding?.illustration?.setImageResource(settings.getTypeColorRes())
            binding?.messageView?.setText(settings.getTypeDescRes())
            binding?.titleView?.setText(settings.getTypeButtonRes())

        }
    }

    companion object {

        fun newInstance(settings: RequiredSetting): SettingsRequirementFragment {
            // Reuses the "permission" key, which getSettings reads back.
            val args = bundleOf("permission" to settings)
            return SettingsRequirementFragment().apply {
                arguments = args
            }
        }
    }
}
