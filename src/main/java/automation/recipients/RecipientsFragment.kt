/*
 * A screen for picking notification recipients, shown as chips, and for editing a subject and a
 * message that can hold placeholder tokens. The activity-scoped view model supplies a load state
 * and a list of selected users, which are observed from onViewCreated: showState switches the
 * progress indicator, chip group and hint text, and renderRecipientChips rebuilds the chips. Valid
 * input from the two text fields is stored in title and message, and subclasses read it through
 * getTitleText and getMessageText. End-icon taps open an OptionsSheet tagged "subject" or
 * "message", and onOptionSelected uses that tag to pick the field that receives the placeholder.
 * The binding exists only from onCreateView to onDestroyView.
 */
package automation.recipients

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import cc.zenbefen.automation.viewmodel.RecipientListViewModel
import cc.zenbefen.model.core.automation.action.BaseNotificationAutomationAction
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.organization.UserInfo
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.ZenbefenMaterialChip
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setScrollInsetsListener
import com.google.android.material.chip.ChipGroup
import app.binding4.ChipBinding
import app.binding4.FormScreenVariantTwoBinding
import app.automation.dialog.RecipientListDialogFragment
import app.dialogs.OptionsSheet
import app.res3.DrawableIds
import ids.TermIds
import ids.ViewIds
import app.validation.AllowedSymbolsFilter
import app.navigation.ConfigurationAwareFragment
import app.automation.state.AvailableRecipientListState
import app.automation.state.BaseState
import app.automation.state.ErrorRecipientListState
import app.automation.state.LoadingRecipientListState
import app.resources5.ResourceIds
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.getAppComponent
import app.permission2.organizationTerm
import android.view.View.OnClickListener

/**
 * This is fragment that represents the common layout for recipients fragment that has
 * subject and message fields
 */
open class RecipientsFragment : ConfigurationAwareFragment(), OptionsSheet.OptionSelectedListener {

    /**
     * activityViewModels returns the instance owned by the host activity, so other fragments of
     * the same activity that ask for this type share this state.
     */
    protected val viewModel by activityViewModels<RecipientListViewModel>()

    /**
     * Set in onCreateView and cleared in onDestroyView; the nullable accesses elsewhere turn calls
     * outside that window into no-ops.
     */
    private var binding: FormScreenVariantTwoBinding? = null
    /**
     * Attached only to the all-users chip; closing that chip passes null to setRecipientIds
     * instead of removing a single id.
     */
    private val removeChipListener by lazy {
        View.OnClickListener {
            viewModel.setRecipientIds(null)
        }
    }

    /**
     * Holds the last subject text that arrived with an empty error; text that fails validation
     * leaves the previous value in place.
     */
    private var title: String? = null
    private var message: String? = null

    private val chipCloseListener by lazy {
        // The safe cast means a view without a Long tag does nothing, so only chips tagged by
        // addRecipientChip remove a recipient.
        View.OnClickListener { view: View ->
            val id = view.getTag() as? Long
            if (id != null) {
                viewModel.removeRecipient(id)
            }
        }
    }

    private fun addAllRecipientsChip(chipGroup: ChipGroup) {
        val chip = ChipBinding.inflate(layoutInflater, chipGroup, false).root
        chip.setText(ResourceIds.all_users)
        chip.setZenbefenIcon(ResourceIds.ic_material_person_add)
        chip.setOnCloseIconClickListener(removeChipListener)
        // Inserting at childCount - 1 keeps the group's last child at the end, which
        // renderRecipientChips depends on when it clears chips.
        chipGroup.addView(
            chip,
            chipGroup.childCount - 1
        )
    }

    private fun addRecipientChip(
        chipGroup: ChipGroup,
        text: String,
        id: Long,
        isAccount: Boolean
    ) {
        val chip = ChipBinding.inflate(layoutInflater, chipGroup, false).root
        // For the signed-in account, the name is passed as a format argument to the ResourceIds.me
        // string instead of being shown as-is.
        chip.setText(if (isAccount) getString(ResourceIds.me, text) else text)
        chip.setTag(id)
        chip.setOnCloseIconClickListener(chipCloseListener)
        chipGroup.addView(
            chip,
            chipGroup.childCount - 1
        )
    }

    override fun createOrientationHelper(): LayoutMode {
        // Throws if called while the view does not exist, because it dereferences the binding
        // directly.
        return PercentWidthOrientation(binding!!.contentLayout)
    }

    /**
     * Missing arguments or a missing key both give false, which limits the insert sheet to the
     * organization option.
     */
    private fun hasPlaceholders(): Boolean = arguments?.getBoolean("placeholders") ?: false

    private fun updateDrawableBounds(
        drawable: Drawable,
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Update the bounds of the drawable to match the updated layout bounds
        drawable.setBounds(0, 0, right - left, bottom - top)
    }

    /**
     * Hook for subclasses, called in onCreateView after the binding exists but before the action
     * button and input callbacks are wired.
     */
    protected open fun onAppBarReady(appBarLayout: CollapsingSimpleAppBarLayout) {
    }

    protected open fun setMessageText(message: String, error: String?) {
        // An empty or null error means the text passed validation; otherwise the stored message
        // stays unchanged.
        if (error.isNullOrEmpty()) {
            this.message = message
        }
    }

    protected open fun setTitleText(title: String, error: String?) {
        if (error.isNullOrEmpty()) {
            this.title = title
        }
    }

    private fun onEmptyAreaClick(view: View) {
        // Opens the picker only after users have loaded; in the loading or error states the tap
        // re-requests users, matching the retry label set by showState.
        if (viewModel.getState().value is AvailableRecipientListState) {
            RecipientListDialogFragment().show(childFragmentManager, "recipients")
        } else {
            viewModel.requestUsers()
        }
    }

    private fun renderRecipientChips(recipientUsers: Array<UserInfo>) {
        binding?.chipGroup?.let {
            val chipGroup = it
            // More than one child means chips were added before the last view that is kept; their
            // close listeners are cleared before they are removed.
            if (chipGroup.childCount > 1) {
                // remove existing recipients if any
                for (view in chipGroup.children) {
                    if (view is ZenbefenMaterialChip) {
                        view.setOnCloseIconClickListener(null)
                    }
                }
                // Removes every child except the last one, which all chip inserts stay in front
                // of.
                chipGroup.removeViews(0, chipGroup.childCount - 1)
            }

            // With no selected users, the hint text asks the user to tap to add recipients.
            if (recipientUsers.isEmpty()) {
                binding?.titleText?.apply {
                    setText(ResourceIds.tap_to_add_recipients)
                    isVisible = true
                }
            } else {
                val userInfosSize = recipientUsers.size
                val allUsersCount = viewModel.getUsersCount().value
                // When the selection size equals the total user count, a single all-users chip
                // replaces the individual chips: 5 of 5 gives one chip, while 3 of 5, or an
                // unknown total, gives three chips.
                if (allUsersCount == null || userInfosSize != allUsersCount) {
                    val accountId =
                        getAppComponent().accountRepository.account?.id ?: -1L
                    recipientUsers.forEach {
                        addRecipientChip(
                            chipGroup,
                            it.getNameOrEmail(),
                            it.id,
                            isAccount = it.id == accountId
                        )
                    }
                    binding?.titleText?.isVisible = false
                } else {
                    addAllRecipientsChip(chipGroup)
                    binding?.titleText?.isVisible = false
                }
            }
        }
    }

    /**
     * Any other state leaves the views unchanged; the error state shows the hint text without
     * changing what it says.
     */
    private fun showState(state: BaseState) {
        if (state is LoadingRecipientListState) {
            binding?.progressIndicator?.isVisible = true
            binding?.chipGroup?.isVisible = false
            binding?.titleText?.isVisible = false
        } else if (state is ErrorRecipientListState) {
            binding?.progressIndicator?.isVisible = false
            binding?.chipGroup?.isVisible = true
            binding?.actionButton?.setText(ResourceIds.retry_loading_users)
            binding?.titleText?.isVisible = true
        } else if (state is AvailableRecipientListState) {
            binding?.progressIndicator?.isVisible = false
            binding?.chipGroup?.isVisible = true
            binding?.actionButton?.setText(ResourceIds.add_recipients)
            binding?.titleText?.isVisible = false
        }
    }

    /**
     * Throws outside the view lifecycle, so subclasses may call it only between onCreateView and
     * onDestroyView.
     */
    protected fun getBinding(): FormScreenVariantTwoBinding = binding!!

    protected fun getMessageText(): String? = message

    protected fun getTitleText(): String? = title

    private fun onMessageIconClick(v: View) {
        showInsertDialog(false)
    }

    private fun onSubjectIconClick(v: View) {
        showInsertDialog(true)
    }

    /**
     * The tag passed to show later comes back as requestId, and it decides which field
     * onOptionSelected edits.
     */
    private fun showInsertDialog(isSubject: Boolean) {
        val nameTerm = organizationTerm.nameTerm
        val builder = OptionsSheet.Option
        // The organization entry is always offered, and its subtitle comes from the term the
        // organization currently uses.
        val base = arrayOf(
            builder.newBuilder(ViewIds.ORG_NAME)
                .setTitleRes(ResourceIds.organization)
                .setSubtitleRes(nameTerm)
                .setEndIconRes(ResourceIds.add_recipients)
                .build()
        )

        // Device, name value and state variables are added only when the arguments ask for
        // placeholders.
        val list = if (hasPlaceholders()) {
            base + arrayOf(
                builder.newBuilder(ViewIds.TEMPLATE_NAME)
                    .setTitleRes(ResourceIds.automation_device)
                    .setSubtitleRes(ResourceIds.automation_device_variable)
                    .setEndIconRes(ResourceIds.add_recipients)
                    .build(),
                builder.newBuilder(ViewIds.DEVICE_NAME)
                    .setTitleRes(ResourceIds.name_value)
                    .setSubtitleRes(ResourceIds.name_value_variable)
                    .setEndIconRes(ResourceIds.add_recipients)
                    .build(),
                builder.newBuilder(ViewIds.TRIGGER_VALUE)
                    .setTitleRes(ResourceIds.state)
                    .setSubtitleRes(ResourceIds.state_value_variable)
                    .setEndIconRes(ResourceIds.add_recipients)
                    .build()
            )
        } else {
            base
        }
        OptionsSheet.newInstance(
            ResourceIds.select_variable_title,
            ResourceIds.select_variable_subtitle,
            list
        ).show(
            childFragmentManager,
            if (isSubject) "subject" else "message"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormScreenVariantTwoBinding.inflate(inflater, container, false)
        binding!!.root.setAppBarInsetsListenerFlagged(
            binding!!.appBar,
            binding!!.contentLayout
        )

        binding!!.appBar.apply {
            setBackNavigation(this@RecipientsFragment)
            onAppBarReady(this)
        }

        // The icon is drawn in the button's overlay rather than as its content, so its size comes
        // from the layout listener below.
        val drawable = ContextCompat.getDrawable(inflater.context, DrawableIds.ic_material_action)
        if (drawable != null) {
            binding!!.actionButton.overlay.add(drawable)
            binding!!.actionButton.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    updateDrawableBounds(
                        drawable,
                        v,
                        left,
                        top,
                        right,
                        bottom,
                        oldLeft,
                        oldTop,
                        oldRight,
                        oldBottom
                    )
                }
            })
        }

        binding!!.actionButton.setOnClickListener {
            onEmptyAreaClick(it)
        }

        binding!!.scrollView.setScrollInsetsListener()

        // The second input is the subject and the first is the message, the same mapping
        // onOptionSelected uses.
        binding!!.secondInput.setOnTextValidationChanged(::setTitleText)
        binding!!.firstInput.setOnTextValidationChanged(::setMessageText)

        return binding!!.root
    }

    /**
     * Detaches every listener and callback set on the views, then drops the binding, so that later
     * callbacks find null and do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.apply {
                onNavigationClick = null
                onActionClick = null
            }
            for (view in this.chipGroup.children) {
                if (view is ZenbefenMaterialChip) {
                    view.setOnCloseIconClickListener(null)
                }
            }

            actionButton.setOnClickListener(null)
            secondInput.setOnTextValidationChanged(null)
            firstInput.setOnTextValidationChanged(null)
            scrollView.clearInsetsListener()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the listeners installed in onCreateView receive them for the
        // new view.
        ViewCompat.requestApplyInsets(view)
        viewModel.getState().observe(
            viewLifecycleOwner
        ) { baseState -> showState(baseState) }
        // Every emission rebuilds the chips from scratch rather than comparing them with the
        // previous list.
        viewModel.getUsers().observe(viewLifecycleOwner, ::renderRecipientChips)

        getBinding().apply {
            val titleEditText = secondInput.editText
            titleEditText.setEndIcon(getString(ResourceIds.add_recipients))
            titleEditText.endIconOnClickListener = OnClickListener(::onSubjectIconClick)
            // Both fields get the same filter, built from the notification tags and the term ids
            // for the current organization term.
            AllowedSymbolsFilter.attach(
                titleEditText,
                BaseNotificationAutomationAction.TAGS,
                getTermIds(organizationTerm)
            )

            val messageEditText = firstInput.editText
            messageEditText.setBottomEndIcon(getString(ResourceIds.add_recipients))
            messageEditText.endIconOnClickListener = OnClickListener(::onMessageIconClick)
            AllowedSymbolsFilter.attach(
                messageEditText,
                BaseNotificationAutomationAction.TAGS,
                getTermIds(organizationTerm)
            )
        }
    }

    /**
     * Adds a space if the field is non-empty and does not already end in one, then adds the
     * placeholder and a trailing space: "Hi" plus ORG_NAME becomes "Hi {ORG_NAME} ". The result is
     * then stored with a null error, bypassing validation.
     */
    override fun onOptionSelected(requestId: String?, id: Int) {
        if ("subject" == requestId) {
            binding?.apply {
                this.secondInput?.let {
                    var text = it.getText()
                    if (text.isNotEmpty() && !text.endsWith(" ")) {
                        text += " "
                    }
                    text += "${placeholderFor(id)} "
                    it.setText(text)
                    setTitleText(text, null)
                }
            }
        } else if ("message" == requestId) {
            binding?.apply {
                this.firstInput?.let {
                    var text = it.getText()
                    if (text.isNotEmpty() && !text.endsWith(" ")) {
                        text += " "
                    }
                    text += "${placeholderFor(id)} "
                    it.setText(text)
                    setMessageText(text, null)
                }
            }
        }
    }

    companion object {
        private fun termId(term: OrganizationTerm): Int {
            // The when is exhaustive over the enum, so adding a term value without a branch here
            // stops the code from compiling.
            return when (term) {
                OrganizationTerm.ORGANIZATION -> TermIds.TERM_ORG
                OrganizationTerm.HOME -> TermIds.TERM_HOME
                OrganizationTerm.COMPANY -> TermIds.TERM_COMPANY
                OrganizationTerm.HOUSEHOLD -> TermIds.TERM_HOUSEHOLD
                OrganizationTerm.FAMILY -> TermIds.TERM_FAMILY
                OrganizationTerm.SITE -> TermIds.TERM_SITE
            }
        }

        private fun placeholderFor(id: Int): String {
            // Any id other than the first three, including an unexpected one, maps to the trigger
            // value token.
            return if (id == ViewIds.ORG_NAME) {
                "{ORG_NAME}"
            } else if (id == ViewIds.TEMPLATE_NAME) {
                "{TEMPLATE_NAME}"
            } else if (id == ViewIds.DEVICE_NAME) {
                "{DEVICE_NAME}"
            } else {
                "{TRIGGER_VALUE}"
            }
        }

        /**
         * The term id for the current organization comes first, followed by the three fixed ids
         * for device, trigger value and template name.
         */
        private fun getTermIds(term: OrganizationTerm): IntArray {
            return intArrayOf(
                termId(term),
                TermIds.TERM_DEVICE,
                TermIds.TERM_TRIGGER_VALUE,
                TermIds.TERM_TEMPLATE_NAME
            )
        }
    }
}
