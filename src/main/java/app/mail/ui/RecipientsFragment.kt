/*
 * Shows a form for a notification action: a chip group of recipients, a subject input
 * (secondInput), a message input (firstInput) and an action button, all held in one view binding.
 * Recipient data and loading state come from an activity-scoped RecipientListViewModel, whose
 * LiveData observers redraw the chips and toggle the progress, chips and title views. The end
 * icons of both inputs open an OptionsSheet, and the selected option is appended to that input as
 * a brace-wrapped placeholder token. Validated input text is cached in subjectText and messageText
 * for subclasses. The binding exists only between onCreateView and onDestroyView, so every view
 * access happens inside that window or is guarded by a null check.
 */
package app.mail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import cc.zenbefen.automation.viewmodel.RecipientListViewModel
import cc.zenbefen.model.core.automation.action.BaseNotificationAutomationAction
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.organization.UserInfo
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.ZenbefenMaterialChip
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setImeBottomMargin
import com.google.android.material.chip.ChipGroup
import app.ids.TermIds
import app.automation.res.ViewIds
import app.resources5.ResourceIds
import app.res3.DrawableIds
import app.binding4.ChipBinding
import app.binding4.FormScreenVariantOneBinding
import app.dialogs.OptionsSheet
import app.automation.state.AvailableRecipientListState
import app.automation.state.BaseState
import app.automation.state.ErrorRecipientListState
import app.automation.state.LoadingRecipientListState
import app.automation.dialog.RecipientListDialogFragment
import app.navigation.ConfigurationAwareFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthOrientation
import app.permission2.getAppComponent
import app.permission2.getOrganizationTerm
import app.input.AllowedSymbolsFilter

/**
 * Fragment allows to enter recipients, subject and message for a notification action.
 */
open class RecipientsFragment : ConfigurationAwareFragment(), OptionsSheet.OptionSelectedListener {
    /**
     * Set in onCreateView and nulled in onDestroyView; getBinding throws through !! outside that
     * window, so callbacks that may arrive late check this field first.
     */
    private var binding: FormScreenVariantOneBinding? = null
    protected val viewModel: RecipientListViewModel by activityViewModels()
    /**
     * Lazy so the listener is built once and shared; it is attached only to the placeholder chip
     * and passes null to setRecipientIds.
     */
    private val removeClickListener: View.OnClickListener by lazy {
        View.OnClickListener { viewModel.setRecipientIds(null) }
    }
    /**
     * Recipient chips carry the user id as a Long tag, set in addRecipientChip; a view with any
     * other tag type is ignored.
     */
    private val removeTagClickListener: View.OnClickListener by lazy {
        View.OnClickListener { view ->
            val tag = view.tag
            if (tag is Long) {
                viewModel.removeRecipient(tag)
            }
        }
    }
    /**
     * Holds the last subject that passed validation, or null until one does; messageText works the
     * same way for the message input.
     */
    private var subjectText: String? = null
    private var messageText: String? = null

    /**
     * The layout mode is driven by the content layout's width, so the binding must already exist
     * when this is called.
     */
    override fun createOrientationHelper(): LayoutMode? {
        return PercentWidthOrientation(getBinding().contentLayout)
    }

    /**
     * Used when every user is a recipient; its close icon uses removeClickListener instead of
     * removing a single id.
     */
    private fun addPlaceholderChip(chipGroup: ChipGroup) {
        val inflate = ChipBinding.inflate(layoutInflater, chipGroup, false)
        val rootView: ZenbefenMaterialChip = inflate.root
        rootView.setText(ResourceIds.allRecipientsText)
        rootView.setZenbefenIcon(ResourceIds.allRecipientsIcon)
        rootView.setOnCloseIconClickListener(removeClickListener)
        // Inserting at childCount - 1 keeps the group's last child at the end, after every chip.
        chipGroup.addView(rootView, chipGroup.childCount - 1)
    }

    /**
     * Mirrors addPlaceholderChip but tags the chip with the user id so removeTagClickListener can
     * tell which recipient to drop.
     */
    private fun addRecipientChip(chipGroup: ChipGroup, userInfoEmail: String, userInfoId: Long, currentUser: Boolean) {
        val inflate = ChipBinding.inflate(layoutInflater, chipGroup, false)
        val rootView: ZenbefenMaterialChip = inflate.root
        // For the signed-in user the email is wrapped in the currentUserFormat string instead of
        // being shown bare.
        rootView.setText(if (currentUser) getString(ResourceIds.currentUserFormat, userInfoEmail) else userInfoEmail)
        rootView.setTag(userInfoId)
        rootView.setOnCloseIconClickListener(removeTagClickListener)
        chipGroup.addView(rootView, chipGroup.childCount - 1)
    }

    protected fun getBinding(): FormScreenVariantOneBinding {
        return binding!!
    }

    protected fun getMessage(): String? {
        return messageText
    }

    protected fun getSubject(): String? {
        return subjectText
    }

    /**
     * Hook for subclasses, called from onCreateView after back navigation is set and before the
     * action button is wired; it does nothing by default.
     */
    protected open fun onAppBarCreated(appBarLayout: CollapsingSimpleAppBarLayout) {}

    /**
     * Text with a non-empty error message is not stored, so getMessage keeps the last valid text;
     * for example, a valid "Hi" followed by an invalid edit still returns "Hi".
     */
    protected open fun updateMessage(message: String, errorMessage: String?) {
        if (errorMessage == null || errorMessage.length == 0) {
            messageText = message
        }
    }

    protected open fun updateSubject(subject: String, errorMessage: String?) {
        if (errorMessage == null || errorMessage.length == 0) {
            subjectText = subject
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate = FormScreenVariantOneBinding.inflate(inflater, container, false)
        binding = inflate
        val rootView = inflate.root
        val appBar = inflate.appBar
        // Insets are applied with the app bar and content layout as a pair; onViewCreated later
        // calls requestApplyInsets so the listener runs once the view is attached.
        rootView.setAppBarInsetsListenerFlagged(appBar, inflate.contentLayout)
        inflate.appBar.setBackNavigation(this)
        onAppBarCreated(inflate.appBar)
        val drawable = ContextCompat.getDrawable(inflater.getContext(), DrawableIds.actionButtonOverlay)
        if (drawable != null) {
            inflate.actionButton.getOverlay().add(drawable)
            // The layout callback's arguments are the new left, top, right and bottom, so the
            // overlay is sized to the button; a button 0, 0, 200, 48 gives bounds of 200 by 48.
            inflate.actionButton.addOnLayoutChangeListener(View.OnLayoutChangeListener { view: View?, i: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int, i8: Int ->
                drawable.setBounds(
                    0,
                    0,
                    i3 - i,
                    i4 - i2
                )
            })
        }
        // Only the Available state opens the picker; while loading, after an error or before any
        // state arrives, a tap asks the view model to load users again.
        inflate.actionButton.setOnClickListener(View.OnClickListener { view: View? ->
            if (viewModel.getState().getValue() is AvailableRecipientListState) {
                val recipientListDialogFragment = RecipientListDialogFragment()
                recipientListDialogFragment.show(getChildFragmentManager(), "recipients")
            } else {
                viewModel.requestUsers()
            }
        })
        inflate.scrollView.setImeBottomMargin()
        // secondInput is the subject field and firstInput the message field; the same pairing is
        // used in onOptionSelected and onDestroyView.
        inflate.secondInput.setOnTextValidationChanged { subject: String, errorMessage: String? ->
            updateSubject(subject, errorMessage)
        }
        inflate.firstInput.setOnTextValidationChanged { message: String, errorMessage: String? ->
            updateMessage(message, errorMessage)
        }
        return inflate.root
    }

    /**
     * Removes every listener set on the views so the detached views no longer call back into this
     * fragment, then drops the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (binding != null) {
            val inflater = binding!!
            inflater.appBar.setOnNavigationClick(null)
            inflater.appBar.setOnActionClick(null)
            val chipGroup = inflater.chipGroup
            // Close listeners are cleared on each chip because chips are built from user data and
            // are not referenced elsewhere.
            for (next in chipGroup.children) {
                if (next is ZenbefenMaterialChip) {
                    next.setOnCloseIconClickListener(null)
                }
            }
            inflater.actionButton.setOnClickListener(null)
            inflater.secondInput.editText.setEndIconOnClickListener(null)
            inflater.secondInput.setOnTextValidationChanged(null)
            inflater.firstInput.editText.setEndIconOnClickListener(null)
            inflater.firstInput.setOnTextValidationChanged(null)
            inflater.scrollView.clearInsetsListener()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are registered again on the next onViewCreated.
        viewModel.getState().observe(getViewLifecycleOwner(), Observer { state: BaseState? ->
            updateState(
                state!!
            )
        })
        viewModel.getUsers().observe(getViewLifecycleOwner(), Observer { users: Array<UserInfo>? ->
            renderChips(
                users!!
            )
        })
        // The subject end icon opens the placeholder sheet tagged "subject".
        val editText = getBinding().secondInput.editText
        editText.setEndIcon(getString(ResourceIds.actionIcon))
        editText.setEndIconOnClickListener(View.OnClickListener { view1: View? ->
            this.onSubjectIconClick(
                view1
            )
        })
        // Both inputs get the same filter: the allowed tags plus the term ids built from this
        // organization's term.
        val allowedSymbolsFilter = AllowedSymbolsFilter.Companion
        val tags = BaseNotificationAutomationAction.TAGS
        allowedSymbolsFilter.applyTo(
            editText,
            tags,
            getTermIds(getOrganizationTerm(this))
        )
        val editText2 = getBinding().firstInput.editText
        // The message field puts its icon at the bottom end; its click opens the sheet tagged
        // "message".
        editText2.setBottomEndIcon(getString(ResourceIds.actionIcon))
        editText2.setEndIconOnClickListener(View.OnClickListener { view1: View? ->
            this.onMessageIconClick(
                view1
            )
        })
        allowedSymbolsFilter.applyTo(
            editText2,
            tags,
            getTermIds(getOrganizationTerm(this))
        )
    }

    /**
     * Rebuilds the chip group from scratch on each users emission.
     */
    private fun renderChips(users: Array<UserInfo>) {
        if (binding != null) {
            val chipGroup: ChipGroup = getBinding().chipGroup
            if (chipGroup != null) {
                // With one child or fewer there are no chips to remove; otherwise every child
                // except the last loses its close listener and is removed.
                if (chipGroup.getChildCount() > 1) {
                    for (next in chipGroup.children) {
                        if (next is ZenbefenMaterialChip) {
                            next.setOnCloseIconClickListener(null)
                        }
                    }
                    chipGroup.removeViews(0, chipGroup.getChildCount() - 1)
                }
                // With an empty list no chip is added and the title switches to the no-recipients
                // text.
                if (users.size == 0) {
                    if (binding != null) {
                        val titleText: TextView = getBinding().titleText
                        if (titleText != null) {
                            titleText.setText(ResourceIds.noRecipientsText)
                            titleText.setVisibility(View.VISIBLE)
                        }
                    }
                } else {
                    val length = users.size
                    // A missing total, or a count that differs from the list size, means only some
                    // users are selected, so one chip is drawn per user; for example, 3 of 5 gives
                    // three chips and 5 of 5 gives the placeholder.
                    val usersCount = viewModel.getUsersCount().getValue() as Int?
                    if (usersCount == null || length != usersCount) {
                        val account = getAppComponent().accountRepository.getAccount()
                        // Without an account -1 is compared against each recipient id to decide
                        // which chip gets the current-user format.
                        val l = if (account != null) account.id else -1L
                        for (recipient in users) {
                            addRecipientChip(chipGroup, recipient.email, recipient.id, recipient.id == l)
                        }
                        val binding = this.binding
                        val titleText2 = if (binding != null) binding.titleText else null
                        titleText2?.setVisibility(View.GONE)
                    } else {
                        // Every user is a recipient: one placeholder chip instead of a chip per user
                        addPlaceholderChip(chipGroup)
                        val binding2 = this.binding
                        val titleText3 = if (binding2 != null) binding2.titleText else null
                        titleText3?.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    /**
     * With no arguments, or no "placeholders" key, the flag is false and the sheet offers only the
     * organization-name option.
     */
    private fun isPlaceholdersEnabled(): Boolean {
        return if (getArguments() != null) getArguments()!!.getBoolean("placeholders") else false
    }

    private fun onMessageIconClick(view: View?) {
        showTemplateDialog(false)
    }

    /**
     * The tag is the one showDialog passed to OptionsSheet.show, so only "subject" and "message"
     * are acted on and any other tag is ignored.
     */
    override fun onOptionSelected(tag: String?, optionId: Int) {
        var s: String?
        if ("subject" == tag) {
            if (binding != null) {
                val inputView = getBinding().secondInput
                if (inputView != null) {
                    val text: String = inputView.getText()
                    // A space is added before the token unless the text is empty or already ends
                    // in one, and a trailing space follows it: "Alert" plus the org-name option
                    // becomes "Alert {ORG_NAME} ", and "" becomes "{ORG_NAME} ".
                    s = if (text.length > 0 && !text.endsWith(" ")) "$text " else text
                    val s2 = s + format(optionId) + " "
                    inputView.setText(s2)
                    // Passing a null error stores the new text right away instead of waiting for
                    // the validation callback.
                    updateSubject(s2, null)
                    return
                }
                return
            }
            return
        }
        if ("message" == tag) {
            if (binding != null) {
                val inputView2 = getBinding().firstInput
                if (inputView2 != null) {
                    val text2: String = inputView2.getText()
                    s = if (text2.length > 0 && !text2.endsWith(" ")) "$text2 " else text2
                    val s3 = s + format(optionId) + " "
                    inputView2.setText(s3)
                    updateMessage(s3, null)
                }
            }
        }
    }

    private fun onSubjectIconClick(view: View?) {
        showTemplateDialog(true)
    }

    /**
     * The organization-name option is always listed; the template, device and trigger options are
     * appended only when isPlaceholdersEnabled is true.
     */
    private fun showDialog(tag: String?) {
        val options = arrayOf(
            OptionsSheet.Option.builder(ViewIds.orgNameOption)
                .title(ResourceIds.orgNameTitle)
                .titleStyle(0)
                .description(getOrganizationTerm(this).getNameTerm())
                .icon(ResourceIds.actionIcon)
                .iconStyle(1)
                .build()
        )
        val allOptions = if (isPlaceholdersEnabled()) {
            options + arrayOf(
                OptionsSheet.Option.builder(ViewIds.templateNameOption)
                    .title(ResourceIds.templateNameTitle)
                    .titleStyle(0)
                    .description(ResourceIds.templateNameDescription)
                    .icon(ResourceIds.actionIcon)
                    .iconStyle(1)
                    .build(),
                OptionsSheet.Option.builder(ViewIds.deviceNameOption)
                    .title(ResourceIds.deviceNameTitle)
                    .titleStyle(0)
                    .description(ResourceIds.deviceNameDescription)
                    .icon(ResourceIds.actionIcon)
                    .iconStyle(1)
                    .build(),
                OptionsSheet.Option.builder(ViewIds.triggerValueOption)
                    .title(ResourceIds.triggerValueTitle)
                    .titleStyle(0)
                    .description(ResourceIds.triggerValueDescription)
                    .icon(ResourceIds.actionIcon)
                    .iconStyle(1)
                    .build()
            )
        } else {
            options
        }
        OptionsSheet.newInstance(ResourceIds.placeholdersTitle, ResourceIds.placeholdersMessage, allOptions)
            .show(getChildFragmentManager(), tag)
    }

    /**
     * true selects the subject field and false the message field, through the tag that
     * onOptionSelected later compares.
     */
    private fun showTemplateDialog(value: Boolean) {
        showDialog(if (value) "subject" else "message")
    }

    /**
     * Only these three state types change the views; any other BaseState leaves them as they are,
     * and every branch checks binding because emissions may arrive after the view is gone.
     */
    private fun updateState(baseState: BaseState) {
        if (baseState is LoadingRecipientListState) {
            if (binding != null) {
                getBinding().progressIndicator.setVisibility(View.VISIBLE)
                getBinding().chipGroup.setVisibility(View.GONE)
                getBinding().titleText.setVisibility(View.GONE)
            }
        } else if (baseState is ErrorRecipientListState) {
            if (binding != null) {
                getBinding().progressIndicator.setVisibility(View.GONE)
                getBinding().chipGroup.setVisibility(View.VISIBLE)
                // After an error the title stays visible with the chips, and the button label
                // changes, matching the action button's retry path.
                getBinding().actionButton.setText(ResourceIds.actionButtonErrorText)
                getBinding().titleText.setVisibility(View.VISIBLE)
            }
        } else if (baseState is AvailableRecipientListState) {
            if (binding != null) {
                getBinding().progressIndicator.setVisibility(View.GONE)
                getBinding().chipGroup.setVisibility(View.VISIBLE)
                getBinding().actionButton.setText(ResourceIds.actionIcon)
                getBinding().titleText.setVisibility(View.GONE)
            }
        }
    }

    companion object {
        /**
         * The first entry depends on the organization term and the other three are fixed tags, in
         * the same order as the placeholder options in showDialog.
         */
        private fun getTermIds(term: OrganizationTerm): IntArray {
            return intArrayOf(getTermTypeId(term), TermIds.templateNameTag, TermIds.deviceNameTag, TermIds.triggerValueTag)
        }

        /**
         * The when covers all six OrganizationTerm values, so there is no else branch.
         */
        private fun getTermTypeId(term: OrganizationTerm): Int {
            return when (term) {
                OrganizationTerm.ORGANIZATION -> TermIds.organizationTag
                OrganizationTerm.HOME -> TermIds.homeTag
                OrganizationTerm.COMPANY -> TermIds.companyTag
                OrganizationTerm.HOUSEHOLD -> TermIds.householdTag
                OrganizationTerm.FAMILY -> TermIds.familyTag
                OrganizationTerm.SITE -> TermIds.siteTag
            }
        }

        /**
         * Any id other than the first three maps to "{TRIGGER_VALUE}", so the trigger option needs
         * no explicit check.
         */
        private fun format(option: Int): String {
            return if (option == ViewIds.orgNameOption) "{ORG_NAME}" else if (option == ViewIds.templateNameOption) "{TEMPLATE_NAME}" else if (option == ViewIds.deviceNameOption) "{DEVICE_NAME}" else "{TRIGGER_VALUE}"
        }
    }
}
