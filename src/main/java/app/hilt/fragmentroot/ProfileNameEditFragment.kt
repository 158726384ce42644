/*
 * Lets the user edit a profile name in one text field and reports the saved value to an activity
 * or parent fragment. newInstance writes the starting name and the required flag into the
 * arguments, and onViewCreated reads them back into the field. The keyboard is shown in onResume
 * and hidden in onPause. Save validates the field, notifies a listener when there is no error, and
 * then navigates back. onDestroyView removes the listeners before dropping the binding.
 */
package app.hilt.fragmentroot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.resources.ViewIds
import app.permission2.hideInputKeyboard
import app.permission2.navigateBackWithInput
import app.permission2.setNavigateBackWithInputOnClick
import app.permission2.showInputKeyboard
import app.resources5.ResourceIds
import app.ui.binding2.TextInputScreenBinding
import cc.zenbefen.theme.material.applyAppBarInsets
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin

class ProfileNameEditFragment : Fragment() {
    private var binding: TextInputScreenBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TextInputScreenBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.applyAppBarInsets(binding.appBar, binding.contentLayout)
        binding.scrollView.setKeyboardAwareBottomMargin()

        // Set up navigation click listener
        binding.appBar.setNavigateBackWithInputOnClick(this, binding.textInputLayout)

        // Set up title and toolbar items
        binding.appBar.run {
            // The name label is placed inside the titleFormat string to build the screen title.
            title = getString(ResourceIds.titleFormat, getString(ResourceIds.nameLabel))
            addPrimaryTextAction(
                actionId = ViewIds.iconSave,
                titleResId = ResourceIds.actionSave,
                contentDescResId = ResourceIds.actionSaveDescription
            )
            // The lambda references this fragment, so onDestroyView sets it back to null.
            onActionClick = { saveName() }
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        binding?.textInputLayout?.apply {
            setText(arguments?.getString("name"))
            // A missing arguments bundle leaves the field not required.
            setRequired(arguments?.getBoolean("required", false) ?: false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            textInputLayout.setOnTextValidationChanged(null)
        }
        binding = null
    }

    override fun onResume() {
        super.onResume()
        showInputKeyboard(binding?.textInputLayout)
    }

    override fun onPause() {
        super.onPause()
        hideInputKeyboard(binding?.textInputLayout)
    }

    private fun saveName() {
        showInputKeyboard(binding?.textInputLayout)

        binding?.apply {
            textInputLayout?.let { input ->
                showInputKeyboard(input)
                val result = input.validate()
                // A null or empty result means no validation error; otherwise the screen stays
                // open and no listener is told.
                if (result.isNullOrEmpty()) {
                    // The activity takes precedence over the parent fragment; only the first one
                    // that implements the listener is notified.
                    if (activity is OnProfileNameChangedListener) {
                        (activity as OnProfileNameChangedListener).onProfileNameChanged(input.getText())
                    } else if (parentFragment is OnProfileNameChangedListener) {
                        (parentFragment as OnProfileNameChangedListener).onProfileNameChanged(input.getText())
                    }
                    // Runs after the notification whether or not a listener was found.
                    this@ProfileNameEditFragment.navigateBackWithInput(input)
                }
            }
        }
    }

    // Interface for profile name change listener
    interface OnProfileNameChangedListener {
        /**
         * Receives the field text after it has passed validation.
         */
        fun onProfileNameChanged(s: String)
    }

    companion object {
        /**
         * Both parameters have defaults, so newInstance() opens an empty, optional field; a null
         * name is still written to the bundle under "name".
         */
        fun newInstance(name: String? = null, required: Boolean = false): ProfileNameEditFragment {
            val fragment = ProfileNameEditFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putBoolean("required", required)
            fragment.arguments = bundle
            return fragment
        }
    }
}
