/*
 * Shows a ContactsBinding layout whose behaviour is set by two booleans that create() packs into
 * the fragment arguments. onCreateView inflates the layout and calls applyInsets on its
 * insetsLayout. onViewCreated requests an insets pass only when the insets flag is set.
 * createOrientationHelper returns a PercentWidthOrientation over insetsLayout only when the
 * changes flag is set, so it needs the binding that exists between onCreateView and onDestroyView.
 */
package app.hilt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.databinding.ContactsBinding
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import cc.zenbefen.theme.material.applyInsets

class InsetsFragment : ConfigurationAwareFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy after its view is destroyed.
     */
    private var binding: ContactsBinding? = null

    /**
     * Read from the arguments on every access. A missing bundle or key gives false, so a fragment
     * built without create() has both flags off.
     */
    private val isChangesOn: Boolean
        get() = arguments?.getBoolean(ARG_CHANGES_ON) ?: false

    private val isInsetsOn: Boolean
        get() = arguments?.getBoolean(ARG_INSETS_ON) ?: false

    override fun createOrientationHelper(): LayoutMode? {
        return if (isChangesOn) {
            // binding!! throws if this runs while no view exists.
            PercentWidthOrientation(binding!!.insetsLayout)
        } else {
            null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = ContactsBinding.inflate(inflater, container, false).also { binding = it }
        b.insetsLayout.applyInsets()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isInsetsOn) {
            ViewCompat.requestApplyInsets(view)
        }
    }

    companion object {

        private const val ARG_INSETS_ON = "insetsOn"
        private const val ARG_CHANGES_ON = "changesOn"

        /**
         * Produces a new instance of the fragment.
         *
         * @param isInsetsOn whether the root view is passed to the insets helper once created.
         * @param isChangesOn whether an orientation helper is created for the content layout.
         * @return a new instance of fragment.
         */
        fun create(isInsetsOn: Boolean, isChangesOn: Boolean) =
            InsetsFragment().apply {
                arguments = bundleOf(
                    ARG_INSETS_ON to isInsetsOn,
                    ARG_CHANGES_ON to isChangesOn
                )
            }
    }
}
