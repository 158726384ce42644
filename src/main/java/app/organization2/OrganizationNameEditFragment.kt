/*
 * Edits an organization name. newInstance stores the starting name under "name", and onViewCreated
 * puts it into the input. The save action and the keyboard's enter, done and go keys all call
 * saveName. saveName validates the input and shows the keyboard again on error. Otherwise it
 * reports the text to the parent fragment, or failing that to the activity, then navigates back.
 * The keyboard is shown on resume and hidden on pause.
 */
package app.organization2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.permission2.hideInputKeyboard
import app.permission2.navigateBackWithInput
import app.permission2.setNavigateBackWithInputOnClick
import app.permission2.showInputKeyboard
import app.resources5.ResourceIds
import app.ui.binding7.CollapsingIllustrationBinding
import cc.zenbefen.theme.material.consumeTouchEvents
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setKeyboardAwareBottomMargin
import app.resources.ViewIds as RoleButtonIds

class OrganizationNameEditFragment : Fragment() {
    /**
     * Set in onCreateView; the other methods use safe calls, so they do nothing or pass null when
     * it is unset.
     */
    private var binding: CollapsingIllustrationBinding? = null

    /**
     * The parent fragment is checked for this listener first and the host activity second.
     */
    interface OnOrganizationNameChangedListener {
        fun onOrganizationNameChanged(newName: String?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = CollapsingIllustrationBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.consumeTouchEvents()

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.content)
        binding.scrollView.setKeyboardAwareBottomMargin()

        binding.appBar.apply {
            title = getString(ResourceIds.editTitleFormat, getString(ResourceIds.organizationLabel))
            setNavigateBackWithInputOnClick(this@OrganizationNameEditFragment, binding.inputLayout)
            addPrimaryTextAction(
                actionId = RoleButtonIds.saveAction,
                titleResId = ResourceIds.actionTitle,
                contentDescResId = ResourceIds.actionDescription,
            )
            onActionClick = {
                saveName()
            }
        }

        // IME_NULL is the action id for an enter key press, which is why it is treated like done
        // and go.
        binding.inputLayout.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_NULL ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO
            ) {
                saveName()
            }
            // Returning true for every action consumes the event even when saveName is not called.
            true
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.appBar.onActionClick = null
            it.inputLayout.editText.setOnEditorActionListener(null)
        }
    }

    override fun onPause() {
        super.onPause()
        hideInputKeyboard(binding?.inputLayout)
    }

    override fun onResume() {
        super.onResume()
        showInputKeyboard(binding?.inputLayout)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Re-dispatch window insets to the newly created view
        ViewCompat.requestApplyInsets(view)

        // The "name" key matches the one written in newInstance; without an argument the input is
        // given null.
        val orgName: String? = arguments?.getString("name")
        binding?.inputLayout?.setText(orgName)
    }

    private fun saveName() {
        val inputName = binding?.inputLayout ?: return

        // A null or empty result means the input is valid; any other text leaves the user on this
        // screen with the keyboard up.
        val error = inputName.validate()
        if (!error.isNullOrEmpty()) {
            showInputKeyboard(inputName)
            return
        }

        // If neither the parent nor the activity implements the listener, nothing is reported and
        // the screen stays open.
        if (parentFragment is OnOrganizationNameChangedListener) {
            (parentFragment as OnOrganizationNameChangedListener).onOrganizationNameChanged(
                inputName.getText()
            )
            navigateBackWithInput(inputName)
        } else if (activity is OnOrganizationNameChangedListener) {
            (activity as OnOrganizationNameChangedListener).onOrganizationNameChanged(
                inputName.getText()
            )
            navigateBackWithInput(inputName)
        }
    }

    companion object {
        fun newInstance(name: String): OrganizationNameEditFragment {
            val fragment = OrganizationNameEditFragment()
            val args = Bundle()
            args.putString("name", name)
            fragment.arguments = args
            return fragment
        }
    }
}
