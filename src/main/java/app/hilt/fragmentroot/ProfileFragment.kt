/*
 * Shows the user's profile as a RecyclerView list and sends taps on its rows to editors opened in
 * a side panel. onCreateView sets up the binding, app bar, pull-to-refresh and adapter.
 * onViewCreated then observes the activity-scoped ProfileViewModel, and each ProfileDataState
 * rebuilds the whole item array. Row clicks, the developer switch, the actions sheet and the
 * confirm dialog all report back through adapter listeners or the two callback interfaces, which
 * either call the view model or open another fragment. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.hilt.fragmentroot

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import dc.ResourceStrings
import app.permission2.PaddingAnimationLayoutListener
import app.permission2.getAppComponent
import app.permission2.observeFragmentSnackMessages
import app.permission2.setNavigateBackOnClick
import app.permission2.showInSidePanel
import app.ui.binding2.ListPageBinding
import app.dialogs.ConfirmDialogFragment
import app.dialogs.OptionsSheet
import app.listitem.ListItem
import app.meta.AppMetaField
import app.model.profile.ProfileData
import app.model.profile.ProfileState
import app.prefs.UserPreferences
import app.resources.ViewIds
import com.zenbefen.android.R
import app.util2.LinkUtils.NoUnderlineURLSpan
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.profile.viewmodel.ProfileViewModel
import cc.zenbefen.theme.list.getLeadingIcon
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Profile screen: name, email, meta fields, developer-mode switch and an
 * actions sheet (edit name / change password / delete account).
 */
class ProfileFragment :
    Fragment(),
    OptionsSheet.OptionSelectedListener,
    ConfirmDialogFragment.OnConfirmListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment can outlive its view;
     * code that may run outside that window reads it with ?. so nothing is done once the view is
     * gone.
     */
    private var binding: ListPageBinding? = null

    /**
     * Scoped to the hosting activity rather than this fragment, so state and pending work survive
     * view recreation and are shared with any fragment in the same activity that uses
     * activityViewModels.
     */
    private val viewModel: ProfileViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = ListPageBinding.inflate(inflater, container, false).also { binding = it }
        val appBar = root.appBar

        // Passes the recycler view along with the app bar, so window insets are applied to the
        // list as well as the bar.
        root.root.setAppBarInsetsListenerFlagged(appBar, root.recyclerView)
        root.root.addOnLayoutChangeListener(
            PaddingAnimationLayoutListener(root.recyclerView, true),
        )

        appBar.setNavigateBackOnClick(this)
        appBar.addDefaultIconAction(
            actionId = ViewIds.actionMore,
            iconResId = R.string.ic_more_vert_24dp,
            titleResId = R.string.more_actions,
            contentDescResId = R.string.more_actions,
        )
        // Only the more-actions id is handled; any other action id from the bar is ignored.
        appBar.onActionClick = { actionId ->
            if (actionId == ViewIds.actionMore) {
                showActions()
            }
        }

        // A refresh only asks the view model for the account; the spinner is stopped in the state
        // observer when a ProfileDataState arrives, so other states leave it spinning.
        root.swipeRefreshLayout.setOnRefreshListener {
            viewModel.requestAccount()
        }
        root.recyclerView.addSwipeRefreshScrollListener(root.swipeRefreshLayout)

        val adapter = ZenbefenListAdapter().apply {
            // Listeners are registered on the adapter before it is attached, and they stay valid
            // across rebuilds because rows are matched by id, not by position.
            setupListeners(this)
        }
        root.recyclerView.run {
            this.adapter = adapter
            addItemDecoration(SpacingItemDecoration())
            val anim = itemAnimator
            if (anim is SimpleItemAnimator) {
                // Turning off change animations stops the cross-fade RecyclerView would otherwise
                // play on every row whose content changes when rebuildList pushes a new array.
                anim.supportsChangeAnimations = false
            }
        }

        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every listener set in onCreateView and setupListeners is detached here, so the old view
        // and adapter no longer hold lambdas that capture this fragment.
        binding?.let {
            it.appBar.setNavigationOnClickListener(null)
            it.appBar.onActionClick = null
            it.swipeRefreshLayout.setOnRefreshListener(null)
            (it.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            it.recyclerView.removeSwipeRefreshScrollListener(it.swipeRefreshLayout)
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pending profile edits are handed to the view model whenever the fragment leaves the
        // foreground, not only when it is destroyed.
        viewModel.saveIfChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the observer to the view, so it stops at
        // onDestroyView and a recreated view registers a fresh one without duplicates.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state is ProfileState.ProfileDataState) {
                binding?.swipeRefreshLayout?.isRefreshing = false
                rebuildList(state.profileData)
            }
        }
        // Relies on onCreateView having set binding, which always holds at this point in the
        // fragment lifecycle.
        viewModel.snack.observeFragmentSnackMessages(this, binding!!.root)
    }

    // -- ui binding ----------------------------------------------------------

    private fun setupListeners(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemClickListener(ViewIds.name) { showNameEdit() }
        // Turning the switch on applies at once, but turning it off only opens a confirm dialog;
        // the result comes back through onPositiveConfirmed or onNegativeConfirmed with the dialog
        // title as infoId.
        adapter.setOnCheckedChangedListener(ViewIds.developerMode) { _, isChecked ->
            if (isChecked) {
                viewModel.setDeveloper(true)
            } else {
                // Not cancelable, so the dialog can only close through one of its buttons, and one
                // of the two callbacks always runs to either apply the change or restore the
                // switch.
                ConfirmDialogFragment
                    .createWithPositive(
                        title = R.string.do_you_want_to_disable_constructor,
                        message = R.string.confirm_action,
                        positiveTextResId = R.string.action_disable,
                    ).apply { isCancelable = false }
                    .show(childFragmentManager, "disable_constructor")
            }
        }
        // Meta field rows carry the negated field id.
        adapter.setOnListItemClickListenerFallback { itemId ->
            if (itemId < 0) {
                // Undoes the negation from rebuildList: a row built for field 18 has id -18, and
                // abs(-18) gives 18 back for the lookup.
                val fieldId = abs(itemId)
                // Only ids that have a dedicated styling branch in rebuildList open the editor;
                // rows that fell through to the plain else branch ignore taps.
                if (actionIds.contains(fieldId)) {
                    viewModel.findMetaField(fieldId)?.let {
                        showInSidePanel(MetaFieldFragment.newInstance(it), "meta__$fieldId")
                    }
                }
            }
        }
    }

    // -- name edit ------------------------------------------------------------

    private fun showNameEdit() {
        val data = viewModel.state.value
        // Before any profile data has loaded, the editor opens with the no-argument factory
        // instead of prefilled values.
        val fragment = if (data is ProfileState.ProfileDataState) {
            ProfileNameEditFragment.newInstance(
                name = data.profileData.name,
                required = data.profileData.nameRequirement,
            )
        } else {
            ProfileNameEditFragment.newInstance()
        }
        showInSidePanel(fragment, "nameEdit")
    }

    // -- list rebuild ---------------------------------------------------------

    private fun rebuildList(profileData: ProfileData) {
        // The list can be rebuilt only while a view exists; otherwise the call returns without
        // doing anything.
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter? ?: return
        // Read on every rebuild, so a changed setting shows up the next time the state emits.
        val highlightProfileFields = getAppComponent().entityInfoSettings.highlightRequiredProfileFields

        // Each + below copies the array into a new one; the final order is header, name, email,
        // the meta fields in their given order, then the developer switch.
        var items: Array<ListItem> = emptyArray()

        // Header row.
        items = items + ListItem.IconListItem(
            id = ViewIds.header,
            iconResId = R.string.ic_parser_set_device_name,
        )
        // Name row.
        items = items + ListItem.FullBlockListItem(
            id = ViewIds.name,
            labelResId = R.string.profile_info_section_name,
            endIconResId = R.string.ic_parser_set_device_name,
            titleMode = 10,
            title = profileData.name,
            emptyTitleResId = R.string.validation_enter_name,
            forceErrorWhenEmpty = profileData.nameRequirement && highlightProfileFields,
            startIconResId = startIcon,
        )
        // Email row.
        items = items + ListItem.FullBlockListItem(
            id = ViewIds.email,
            labelResId = R.string.label_email,
            startIconResId = R.string.ic_cloud_email,
            titleMode = 12,
            title = profileData.email,
        )

        for (field: AppMetaField in profileData.metaFields) {
            val id = field.id
            // The id is negated so meta rows cannot collide with the fixed ViewIds rows; the click
            // fallback relies on this sign.
            var item = ListItem.FullBlockListItem(id = -id)
            // A non-empty name wins as the label. Otherwise field.type is used as a label string
            // resource, unless it is -1, in which case the row has no label.
            if (!field.name.isNullOrEmpty()) {
                item = item.copy(label = field.name)
            } else if (field.type != -1) {
                item = item.copy(labelResId = field.type)
            }

            // An empty required field is shown as an error only when the highlight setting is also
            // on; either one alone is not enough.
            val forceError = field.isRequired() && highlightProfileFields

            // Groups of field ids share the same icons, title mode and empty-text prompt; the ids
            // listed here are exactly those in actionIds.
            item = when (id) {
                13, 32 -> item.copy(
                    endIconResId = R.string.ic_parser_set_device_name,
                    title = field.label,
                    titleMode = 10,
                    startIconResId = getLeadingIcon(field.label),
                    emptyTitleResId = R.string.validation_enter_zip,
                    forceErrorWhenEmpty = forceError,
                )

                111 -> item.copy(
                    endIconResId = R.string.ic_parser_set_device_name,
                    title = field.label,
                    titleMode = 10,
                    emptyTitleResId = R.string.validation_enter_uid,
                    forceErrorWhenEmpty = forceError,
                )

                33 -> item.copy(
                    endIconResId = R.string.ic_parser_set_device_name,
                    title = field.label,
                    titleMode = 10,
                    startIconResId = getLeadingIcon(field.label),
                    emptyTitleResId = R.string.validation_enter_license,
                    forceErrorWhenEmpty = forceError,
                )

                15, 16, 17 -> item.copy(
                    endIconResId = R.string.ic_chevron,
                    title = field.label,
                    startIconResId = getLeadingIcon(field.label),
                )

                // Only these two ids get clickable links in their text.
                18, 40 -> item.copy(
                    endIconResId = R.string.ic_edit_note_24dp,
                    title = field.label,
                    titleMode = 12,
                    linkify = true,
                    linksClickable = true,
                    startIconResId = getLeadingIcon(field.label),
                    emptyTitleResId = R.string.validation_enter_address,
                    forceErrorWhenEmpty = forceError,
                )

                41, 42, 43 -> item.copy(
                    endIconResId = R.string.ic_parser_set_device_name,
                    title = field.label,
                    startIconResId = getLeadingIcon(field.label),
                )

                else -> item.copy(title = field.label)
            }
            items = items + item
        }

        val devSubtitle = buildDescription(profileData.developerMode)
        // This flag only enables or disables the switch; the row is always added.
        val devVisible = profileData.developerModeVisible
        items = items + ListItem.SwitchListItem(
            id = ViewIds.developerMode,
            isEnabled = devVisible,
            titleResId = R.string.enable_constructor,
            subtitle = devSubtitle,
            isChecked = profileData.developerMode,
            linkify = true,
        )
        // The complete new array replaces the adapter's contents, so every rebuild shows the
        // current profile rather than adding to the old list.
        adapter.updateItems(items)
    }

    private fun buildDescription(developerEnabled: Boolean): CharSequence {
        val url = resources.getString(ResourceStrings.websiteUrl)
        // The enabled wording takes only the URL, while the disabled wording takes the app name
        // first and then the URL.
        val formatted = if (developerEnabled) {
            resources.getString(R.string.do_you_want_to_disable_constructor_description, url)
        } else {
            resources.getString(
                R.string.do_you_want_to_enable_constructor_description,
                resources.getString(ResourceStrings.appName),
                url,
            )
        }
        val spannable = SpannableStringBuilder(formatted)
        // The span covers only the first place the URL appears in the formatted text; for example,
        // a 20-character URL starting at index 45 is linked over 45 to 65.
        val indexStart = formatted.indexOf(url)
        val handler: NoUnderlineURLSpan = if (url.startsWith("http")) {
            NoUnderlineURLSpan(url)
        } else {
            NoUnderlineURLSpan("https://$url")
        }
        spannable.setSpan(handler, indexStart, indexStart + url.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    // -- actions sheet --------------------------------------------------------

    private fun showActions() {
        // Each option is built with its string resource as the second argument, and
        // onOptionSelected compares optionId against those same resources.
        OptionsSheet.newInstanceWithTitleRes(
            R.string.profile_info_actions,
            arrayOf(
                OptionsSheet.Option.Builder(10, R.string.edit_name)
                    .setTitleRes(R.string.edit_name)
                    .setStartIconRes(R.string.ic_edit)
                    .setStartIconColor(1)
                    .build(),
                OptionsSheet.Option.Builder(14, R.string.change_password)
                    .setTitleRes(R.string.change_password)
                    .setStartIconRes(R.string.ic_lock_open)
                    .setStartIconColor(4)
                    .build(),
                OptionsSheet.Option.Builder(14, R.string.remove_account)
                    .setTitleRes(R.string.remove_account)
                    .setStartIconRes(R.string.ic_alert_gauge_error)
                    .setStartIconColor(4)
                    .build(),
            ),
        ).show(childFragmentManager, "actions")
    }

    // -- ConfirmDialog callbacks ----------------------------------------------

    override fun onPositiveConfirmed(infoId: Int) {
        // Disabling the constructor was confirmed.
        if (infoId == R.string.do_you_want_to_disable_constructor) {
            // The switch already shows off; the list catches up once the view model emits the new
            // state.
            viewModel.setDeveloper(false)
        }
    }

    override fun onNegativeConfirmed(infoId: Int) {
        // Cancelled: switch the item back on and restore its description.
        if (infoId == R.string.do_you_want_to_disable_constructor) {
            // The model still holds the developer mode on, so the rebuilt list shows the switch on
            // with the description that buildDescription(true) produces.
            val data = viewModel.state.value as? ProfileState.ProfileDataState ?: return
            // Needed because the switch widget already flipped to off when the user tapped it.
            rebuildList(data.profileData)
        }
    }

    // -- OptionsSheet callbacks -----------------------------------------------

    override fun onOptionSelected(fragmentTag: String?, optionId: Int) {
        // Any option id other than these three is ignored.
        when (optionId) {
            R.string.edit_name -> showNameEdit()
            R.string.change_password -> showChangePassword()
            R.string.remove_account -> showAccountRemoval()
        }
    }

    private fun showChangePassword() {
        val current = UserPreferences.getInstance().user
        // Both login and password must be non-empty before the change screen opens; if either is
        // missing, the user is reloaded from preferences first.
        if (current.login.isNullOrEmpty() || current.password.isNullOrEmpty()) {
            // Credentials are not in memory: reload the user, then continue on the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val freshUser = UserPreferences.getInstance().loadUser()
                // The inner launch is a child of the IO coroutine and moves only the UI work back
                // to the main thread.
                launch(Dispatchers.Main) {
                    if (!freshUser.login.isNullOrEmpty() && !freshUser.password.isNullOrEmpty()) {
                        // Qualified because inside launch the bare receiver is the CoroutineScope,
                        // not the fragment.
                        this@ProfileFragment.showInSidePanel(
                            ProfilePasswordChangeFragment.newInstance(freshUser.login, freshUser.password),
                            "passwordChange",
                        )
                    } else {
                        // The view may have been destroyed while the user was loading, so the
                        // error is shown only if a binding still exists.
                        binding?.let {
                            ZenbefenSnackbar.makeError(it.root, R.string.profile_error_not_registered).show()
                        }
                    }
                }
            }
        } else {
            showInSidePanel(
                ProfilePasswordChangeFragment.newInstance(current.login, current.password),
                "passwordChange",
            )
        }
    }

    private fun showAccountRemoval() {
        showInSidePanel(AccountRemovalFragment(), "accountRemoval")
    }

    /**
     * These 12 ids match the field ids that get their own branch in rebuildList, and the click
     * fallback checks membership with a linear search.
     */
    companion object {
        /** Meta field ids that open the meta field editor. */
        private val actionIds = arrayOf(32, 13, 33, 40, 18, 41, 42, 43, 15, 16, 17, 111)
    }
}
