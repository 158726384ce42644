/*
 * Extension helpers for Fragment, DialogFragment, AppBarHeader, FragmentTransaction and LiveData
 * that route a screen's requests to whatever currently hosts it. Most helpers look up the activity
 * or parent fragment at call time and branch on its runtime type. A detached fragment or an
 * unrecognised host usually means nothing happens, while helpers built on require* calls throw
 * IllegalStateException instead. The menu helpers walk up parent fragments until a known menu type
 * answers. The two snack observers first let an override filter claim a message, then map the
 * SnackMessage variants, with their text, resource ids, title and format arguments, onto a
 * ZenbefenSnackbar builder or a MessageDialogFragment2.
 */
package app.permission2

import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LiveData
import dc.BaseApplication
import app.dialogs.MessageDialogFragment2
import validation.ValidatedInput
import com.zenbefen.android.R
import app.util2.DeviceUtils
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.core.activity.SidePanelActivity
import app.navigation.AdaptiveNavFragment
import app.navigation.BaseMenuFragment
import app.navigation.BaseNavigationFragment
import app.navigation.ResponsiveNavFragment
import app.navigation.SideMenuFragment
import app.navigation.SlidingMenuFragment
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.organization.LocationTerm
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.material.ZenbefenSnackbar
import com.zenbefen.android.utils.cache.AppCache

/**
 * Registers one ServerResponseObserver for actionId on the fragment's own lifecycle, not its view
 * lifecycle, so it is not tied to view destruction. The observer is returned so the caller can
 * later pass it to lifecycle.removeObserver. If it is added after some lifecycle events have
 * already passed, the Lifecycle brings it up to the current state by dispatching those events to
 * it.
 */
fun Fragment.observeServerAction(
    actionId: Short,
    onServerResponse: (Any?) -> Unit
): DefaultLifecycleObserver {
    return ServerResponseObserver(this, actionId, onServerResponse)
        .also { lifecycle.addObserver(it) }
}

/**
 * Adds a separate observer for each id, all sharing one callback, and returns none of them, so
 * they cannot be removed one by one. An empty array registers nothing, and a repeated id registers
 * a second observer for that id.
 */
fun Fragment.observeServerActions(
    actionIds: ShortArray,
    onServerResponse: (Any?) -> Unit
) {
    actionIds.forEach { actionId ->
        lifecycle.addObserver(ServerResponseObserver(this, actionId, onServerResponse))
    }
}

/**
 * Calls remove on every fragment the given manager currently holds and returns this same transaction,
 * so calls can be chained. An empty manager leaves the transaction untouched.
 */
fun FragmentTransaction.addAllFragments(fragmentManager: FragmentManager): FragmentTransaction = apply {
    val fragments = fragmentManager.fragments
    fragments.forEach { remove(it) }
}

/**
 * Does nothing when the fragment is detached or its activity is not a ZenbefenActivity.
 * The action is dropped, not kept for later.
 */
fun Fragment.sendServerAction(action: ServerAction) {
    (activity as? ZenbefenActivity)?.sendAction(action)
}

/**
 * Only a SidePanelActivity host shows the fragment; under any other activity, or when detached,
 * the call is dropped. The tag is passed through unchanged, null included.
 */
fun Fragment.showInSidePanel(fragment: Fragment, tag: String?) {
    (activity as? SidePanelActivity)?.showFragmentInSidePanel(fragment, tag)
}

/**
 * Uses the dialog's own window rather than the activity's, because a Dialog has a separate Window.
 * A null input does nothing; a non-null input while the dialog does not exist makes requireDialog
 * throw IllegalStateException.
 */
fun DialogFragment.showDialogKeyboard(input: ValidatedInput?) {
    input?.let { view ->
        DeviceUtils.showKeyboard(view.editText, requireDialog().window)
    }
}

/**
 * A null input is ignored; otherwise requireActivity throws IllegalStateException if the fragment
 * is not attached.
 */
fun Fragment.showInputKeyboard(input: ValidatedInput?) {
    input?.let { view -> DeviceUtils.showKeyboard(view.editText, requireActivity().window) }
}

/**
 * Same as showInputKeyboard but takes a bare EditText instead of a ValidatedInput, with the same
 * null and detach behaviour.
 */
fun Fragment.showEditTextKeyboard(text: EditText?) {
    text?.let { view -> DeviceUtils.showKeyboard(view, requireActivity().window) }
}

/**
 * Walks up the parent-fragment chain, and the nearest ancestor of one of the four checked menu
 * types opens its menu. The checks run in the order written, so an ancestor matching several types
 * takes the first branch it matches. SlidingMenuFragment and BaseNavigationFragment parents are
 * not checked here, so unless they also match one of the four, the walk passes over them to their
 * own parents.
 */
fun Fragment.openParentStartMenu() {
    val parent = parentFragment
    if (parent is ResponsiveNavFragment) {
        parent.showMenu()
    } else if (parent is AdaptiveNavFragment) {
        parent.openSecondary()
    } else if (parent is BaseMenuFragment) {
        parent.openMenu()
    } else if (parent is SideMenuFragment) {
        parent.openMenu()
    } else {
        // Recursion moves one level up; the ?. call ends the walk at a top-level fragment whose
        // parent is null, so with no matching ancestor nothing happens.
        parent?.openParentStartMenu()
    }
}

/**
 * Shows the back button and, on each navigation click, finishes the fragment's activity after its
 * exit transition. The activity is read at click time, so a click after the fragment has detached
 * does nothing.
 */
fun AppBarHeader.setFinishOnNavigationClick(fragment: Fragment) {
    showBackButton()
    setNavigationOnClickListener { v ->
        finishFragmentActivity(fragment, v)
    }
}

private fun finishFragmentActivity(fragment: Fragment, v: View) {
    fragment.activity?.supportFinishAfterTransition()
}

/**
 * Each click goes through navigateBack, which hides the keyboard and then chooses side-panel
 * up-navigation, a back-stack pop or finishing the activity.
 */
fun AppBarHeader.setNavigateBackOnClick(fragment: Fragment) {
    showBackButton()
    setNavigationOnClickListener { v ->
        navigateBackOnClick(fragment, v)
    }
}

/**
 * Like setNavigateBackOnClick, but routes through navigateBackWithInput. That method hides the
 * keyboard through the given input and has no finish-the-activity branch of its own.
 */
fun AppBarHeader.setNavigateBackWithInputOnClick(fragment: Fragment, input: ValidatedInput) {
    showBackButton()
    setNavigationOnClickListener { v ->
        navigateBackWithInputOnClick(fragment, input, v)
    }
}

private fun navigateBackOnClick(fragment: Fragment, v: View) {
    fragment.navigateBack()
}

private fun navigateBackWithInputOnClick(fragment: Fragment, input: ValidatedInput, v: View) {
    fragment.navigateBackWithInput(input)
}

/**
 * Hides the keyboard first so it does not stay up over the screen that follows. A
 * SidePanelActivity host always takes up-navigation, whatever the back stack holds. Otherwise one
 * or more back-stack entries means a pop (2 entries become 1), and 0 entries finishes the
 * activity. The parentFragmentManager read throws IllegalStateException if the fragment has no
 * manager.
 */
fun Fragment.navigateBack() {
    // Copied into a local because a Java getter cannot be smart-cast; the is-checks below depend
    // on this.
    val activity = activity
    activity?.let {
        DeviceUtils.hideKeyboard(it)
    }
    if (activity is SidePanelActivity) {
        activity.handleNavigateUp()
    } else if (parentFragmentManager.backStackEntryCount > 0) {
        parentFragmentManager.popBackStack()
    } else {
        activity?.supportFinishAfterTransition()
    }
}

/**
 * The keyboard for input is hidden first. Up-navigation then goes to a SidePanelActivity if there
 * is one, otherwise to popBackStack on the parent manager.
 */
fun Fragment.navigateBackWithInput(input: ValidatedInput) {
    // Local copy so the SidePanelActivity check can smart-cast, as in navigateBack.
    val activity = activity

    activity?.let {
        it.hideKeyboard(input)
    }

    if (activity is SidePanelActivity) {
        activity.handleNavigateUp()
    } else {
        // There is no back-stack count check here. popBackStack on an empty stack has nothing to
        // pop, so the current screen stays where it is.
        parentFragmentManager.popBackStack()
    }
}

/**
 * These getters go through requireContext() on every read. Nothing is cached, and each one throws
 * IllegalStateException while the fragment is detached.
 */
val Fragment.appCache: AppCache
    get() = appComponent.appCache

/**
 * appCache, dashboardRepository, locationTerm and organizationTerm all resolve through this
 * getter. getApp runs on the context on every read.
 */
val Fragment.appComponent: BaseApplication
    get() = requireContext().getApp()

val Fragment.dashboardRepository: DashboardRepository
    get() = appComponent.dashboardRepository

/**
 * Falls back to LocationTerm.LOCATION when appSettings is null or carries no locationTerm.
 */
val Fragment.locationTerm: LocationTerm
    get() = appComponent.accountRepository
        .appSettings?.locationTerm ?: LocationTerm.LOCATION

/**
 * Reads individualOrgName from appSettings and falls back to OrganizationTerm.ORGANIZATION when
 * either appSettings or that value is null.
 */
val Fragment.organizationTerm: OrganizationTerm
    get() = appComponent.accountRepository
        .appSettings?.individualOrgName ?: OrganizationTerm.ORGANIZATION

/**
 * Hides the keyboard for the input's editText within the activity. A null input does nothing; a
 * detached fragment makes requireActivity throw IllegalStateException.
 */
fun Fragment.hideInputKeyboard(input: ValidatedInput?) {
    input?.let { view -> DeviceUtils.hideKeyboard(requireActivity(), view.editText) }
}

/**
 * EditText counterpart of hideInputKeyboard, with the same null and detach rules.
 */
fun Fragment.hideEditTextKeyboard(text: EditText?) {
    text?.let { view -> DeviceUtils.hideKeyboard(requireActivity(), view) }
}

/**
 * Closing counterpart of openParentStartMenu, checking six menu types instead of four. Only the
 * nearest matching ancestor closes its menu and the walk stops there, so menus further up stay
 * open. Branch order decides the call when an ancestor matches several types, and with no match
 * the walk ends silently at the top-level fragment.
 */
fun Fragment.closeParentMenus() {
    val parent = parentFragment
    if (parent is ResponsiveNavFragment) {
        parent.hideMenu()
    } else if (parent is AdaptiveNavFragment) {
        parent.closeSecondary()
    } else if (parent is BaseMenuFragment) {
        parent.closeMenu()
    } else if (parent is SideMenuFragment) {
        parent.closeMenu()
    } else if (parent is SlidingMenuFragment) {
        parent.closeMenu()
    } else if (parent is BaseNavigationFragment) {
        parent.closeMenu()
    } else {
        parent?.closeParentMenus()
    }
}

/**
 * Only a SidePanelActivity has a panel to hide. Any other host, or a null activity while detached,
 * fails the is-check and nothing changes.
 */
fun Fragment.closeSidePanel() {
    val parent = activity
    if (parent is SidePanelActivity) {
        parent.hideSidePanel()
    }
}

/**
 * From API 30 the configuration reports night mode directly. Below that, uiMode is masked to its
 * night bits and compared: for example uiMode 0x21 masks with 0x30 to 0x20, which is
 * UI_MODE_NIGHT_YES, so this returns false. An undefined night mode on older versions makes both
 * this and isDarkTheme return false.
 */
fun Fragment.isLightTheme(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        !resources.configuration.isNightModeActive
    } else {
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO
    }
}

/**
 * Same test as isLightTheme, compared against the night-yes value. From API 30 the two always
 * return opposite results, but below it both can be false.
 */
fun Fragment.isDarkTheme(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        resources.configuration.isNightModeActive
    } else {
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}

/**
 * A ZenbefenActivity closes through closeScreen. Any other activity is finished with its exit
 * transition. A detached fragment does nothing.
 */
fun Fragment.closeActivity() {
    val activity = activity
    if (activity is ZenbefenActivity) {
        activity.closeScreen()
    } else {
        activity?.supportFinishAfterTransition()
    }
}

/**
 * Binds to the fragment's view lifecycle, so it must be called while the view exists;
 * viewLifecycleOwner throws otherwise. The observer is dropped when the view is destroyed.
 * LiveData hands its latest value to each new observer, so a recreated view shows the last message
 * again unless the value was set to SnackMessage.None. For Default, Positive, Warning and
 * Information, a true result from override suppresses display. The default filter claims nothing.
 */
fun LiveData<SnackMessage>.observeFragmentSnackMessages(
    fragment: Fragment,
    root: View,
    override: (SnackMessage) -> Boolean = PassThroughSnackFilter::isHandled
) {
    observe(fragment.viewLifecycleOwner) { message ->
        when (message) {
            SnackMessage.None -> Unit
            is SnackMessage.Default -> {
                // Priority is override, then literal text, then resource id: a message carrying
                // both text and textResId shows only the text. This when has no else, so a Default
                // message with neither shows nothing.
                when {
                    override(message) -> Unit
                    // isNullOrEmpty treats an empty text like null, so it falls through to
                    // textResId. This check is what backs the text!! calls below.
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            // titleResId only chooses between the untitled builder and the one
                            // that also takes a title resource; the text is passed as given.
                            null -> ZenbefenSnackbar.makeTitle(root, message.text!!).show()
                            else -> ZenbefenSnackbar.makeWithStringTitle(root, message.titleResId!!, message.text!!)
                                .show()
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                // With no format arguments, the raw id goes to a resource-taking
                                // builder. Otherwise the string is resolved here with
                                // getString(id, *args) and passed as plain text: a pattern with
                                // one %1$d placeholder and args [3] arrives with 3 filled in.
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeWithResTitle(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeTitle(
                                        root,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                // Titled variant of the same split: no arguments passes both ids,
                                // and any arguments resolve the text first.
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeWithResTitleDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeWithStringTitle(
                                        root,
                                        message.titleResId!!,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
            is SnackMessage.Positive -> {
                // Same priority and shapes as Default, using the success builders. With neither
                // text nor textResId, a Positive message shows nothing.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeSuccessTitle(root, message.text!!).show()
                            else -> ZenbefenSnackbar.makeSuccessWithText(
                                root,
                                message.titleResId!!,
                                message.text!!
                            ).show()
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeSuccess(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeSuccessTitle(
                                        root,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                // Titled success split: both ids when there are no arguments,
                                // otherwise the formatted text with the title id.
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeSuccessWithDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeSuccessWithText(
                                        root,
                                        message.titleResId!!,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
            is SnackMessage.Warning -> {
                // Warning uses the error builders. Unlike the other snack variants, it has an else
                // branch: with neither text nor textResId, it still shows an error snackbar built
                // from R.string.titleFailed.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeErrorTitle(root, message.text!!).show()
                            else -> {
                                ZenbefenSnackbar.makeErrorWithText(root, message.titleResId!!, message.text!!)
                                    .show()
                            }
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                // Untitled error split: raw id without arguments, otherwise the
                                // text is formatted here.
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeError(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeErrorTitle(
                                        root,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeErrorWithDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeErrorWithText(
                                        root,
                                        message.titleResId!!,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                    else -> ZenbefenSnackbar.makeErrorTitle(root, fragment.getString(R.string.titleFailed)).show()
                }
            }
            is SnackMessage.Information -> {
                // Information goes through the same error builders as Warning but has no fallback
                // branch, so a message with neither text nor textResId shows nothing.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeErrorTitle(root, message.text!!).show()
                            else -> {
                                ZenbefenSnackbar.makeErrorWithText(root, message.titleResId!!, message.text!!)
                                    .show()
                            }
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeError(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeErrorTitle(
                                        root,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeErrorWithDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeErrorWithText(
                                        root,
                                        message.titleResId!!,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
            // Alerts are always shown as dialogs; the override is not consulted for them
            is SnackMessage.Alert -> {
                // Each Alert adds a new MessageDialogFragment2 to the fragment's
                // childFragmentManager under the tag "alert", so the dialog belongs to this
                // fragment. titleResId chooses between the message-only and title-plus-message
                // factories.
                when (message.titleResId) {
                    null -> {
                        when {
                            // As in the snack branches, non-empty text wins over any resource id.
                            !message.text.isNullOrEmpty() -> MessageDialogFragment2.createWithMessage(message.text).show(
                                fragment.childFragmentManager,
                                "alert"
                            )
                            else -> {
                                // With no format arguments, a missing textResId falls back to
                                // R.string.titleFailed, so an Alert with no text, no id and no
                                // args shows that string.
                                when (message.formatArgs.size) {
                                    0 -> MessageDialogFragment2.createWithMessageRes(
                                        message.textResId ?: R.string.titleFailed
                                    ).show(fragment.childFragmentManager, "alert")
                                    else -> MessageDialogFragment2
                                        .createWithMessage(fragment.getString(message.textResId!!, *message.formatArgs))
                                        .show(fragment.childFragmentManager, "alert")
                                }
                            }
                        }
                    }
                    else -> {
                        when {
                            !message.text.isNullOrEmpty() -> MessageDialogFragment2
                                .createWithTitleAndMessage(message.titleResId!!, message.text)
                                .show(fragment.childFragmentManager, "alert")
                            else -> {
                                // Titled version of the same split, with the same titleFailed
                                // fallback when there are no arguments.
                                when (message.formatArgs.size) {
                                    0 -> MessageDialogFragment2
                                        .createWithTitleAndMessageRes(
                                            message.titleResId!!,
                                            message.textResId ?: R.string.titleFailed
                                        )
                                        .show(fragment.childFragmentManager, "alert")
                                    else -> MessageDialogFragment2.createWithTitleAndMessage(
                                        message.titleResId!!,
                                        fragment.getString(message.textResId!!, *message.formatArgs)
                                    ).show(fragment.childFragmentManager, "alert")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Same variant-to-builder mapping as observeFragmentSnackMessages, but bound to the activity's
 * lifecycle rather than a view lifecycle. It can therefore be called from onCreate and stays
 * registered until the activity is destroyed. Strings resolve through the activity, alerts go into
 * its supportFragmentManager, and the default filter is ActivityPassThroughSnackFilter, which
 * claims nothing.
 */
fun LiveData<SnackMessage>.observeActivitySnackMessages(
    activity: ZenbefenActivity,
    root: View,
    override: (SnackMessage) -> Boolean = ActivityPassThroughSnackFilter::isHandled
) {
    // If this LiveData outlives the activity, a recreated activity that observes it again receives
    // the latest message once more, because LiveData replays its current value to each new
    // observer.
    observe(activity) { message ->
        when (message) {
            SnackMessage.None -> Unit
            is SnackMessage.Default -> {
                // Override, then text, then textResId, with no else: a Default message lacking
                // both text and textResId shows nothing.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeTitle(root, message.text!!).show()
                            else -> ZenbefenSnackbar.makeWithStringTitle(root, message.titleResId!!, message.text!!)
                                .show()
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeWithResTitle(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeTitle(
                                        root,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeWithResTitleDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeWithStringTitle(
                                        root,
                                        message.titleResId!!,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
            is SnackMessage.Positive -> {
                // Success builders with the same priority; a Positive message lacking both text
                // and textResId shows nothing.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeSuccessTitle(root, message.text!!).show()
                            else -> ZenbefenSnackbar.makeSuccessWithText(root, message.titleResId!!, message.text!!).show()
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeSuccess(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeSuccessTitle(
                                        root,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeSuccessWithDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeSuccessWithText(
                                        root,
                                        message.titleResId!!,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
            is SnackMessage.Warning -> {
                // Error builders; the else branch below shows R.string.titleFailed, resolved
                // through the activity, when neither text nor textResId is set.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeErrorTitle(root, message.text!!).show()
                            else -> {
                                ZenbefenSnackbar.makeErrorWithText(root, message.titleResId!!, message.text!!)
                                    .show()
                            }
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeError(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeErrorTitle(
                                        root,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeErrorWithDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeErrorWithText(
                                        root,
                                        message.titleResId!!,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                    else -> ZenbefenSnackbar.makeErrorTitle(root, activity.getString(R.string.titleFailed)).show()
                }
            }
            is SnackMessage.Information -> {
                // Same error builders as Warning but without the fallback, so an empty Information
                // message shows nothing.
                when {
                    override(message) -> Unit
                    !message.text.isNullOrEmpty() -> {
                        when (message.titleResId) {
                            null -> ZenbefenSnackbar.makeErrorTitle(root, message.text!!).show()
                            else -> {
                                ZenbefenSnackbar.makeErrorWithText(root, message.titleResId!!, message.text!!)
                                    .show()
                            }
                        }
                    }
                    message.textResId != null -> {
                        when (message.titleResId) {
                            null -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeError(root, message.textResId!!).show()
                                    else -> ZenbefenSnackbar.makeErrorTitle(
                                        root,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                            else -> {
                                when (message.formatArgs.size) {
                                    0 -> ZenbefenSnackbar.makeErrorWithDuration(
                                        root,
                                        message.titleResId!!,
                                        message.textResId!!
                                    ).show()
                                    else
                                        -> ZenbefenSnackbar.makeErrorWithText(
                                        root,
                                        message.titleResId!!,
                                        activity.getString(message.textResId!!, *message.formatArgs)
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
            // Alerts are always shown as dialogs; the override is not consulted for them
            is SnackMessage.Alert -> {
                // Alert dialogs go into the activity's supportFragmentManager under the tag
                // "alert"; one is added per message.
                when (message.titleResId) {
                    null -> {
                        when {
                            !message.text.isNullOrEmpty() -> MessageDialogFragment2.createWithMessage(message.text).show(
                                activity.supportFragmentManager,
                                "alert"
                            )
                            else -> {
                                // With no arguments, a missing textResId falls back to
                                // R.string.titleFailed.
                                when (message.formatArgs.size) {
                                    0 -> MessageDialogFragment2.createWithMessageRes(
                                        message.textResId ?: R.string.titleFailed
                                    ).show(activity.supportFragmentManager, "alert")
                                    else -> MessageDialogFragment2
                                        .createWithMessage(
                                            activity.getString(
                                                message.textResId!!,
                                                *message.formatArgs
                                            )
                                        )
                                        .show(activity.supportFragmentManager, "alert")
                                }
                            }
                        }
                    }
                    else -> {
                        when {
                            !message.text.isNullOrEmpty() -> MessageDialogFragment2
                                .createWithTitleAndMessage(message.titleResId!!, message.text)
                                .show(activity.supportFragmentManager, "alert")
                            else -> {
                                // In this titled branch, both the no-argument and the formatted
                                // case fall back to R.string.titleFailed when textResId is null.
                                when (message.formatArgs.size) {
                                    0 -> MessageDialogFragment2
                                        .createWithTitleAndMessageRes(
                                            message.titleResId!!,
                                            message.textResId ?: R.string.titleFailed
                                        )
                                        .show(activity.supportFragmentManager, "alert")
                                    else -> MessageDialogFragment2.createWithTitleAndMessage(
                                        message.titleResId!!,
                                        activity.getString(
                                            message.textResId ?: R.string.titleFailed,
                                            *message.formatArgs
                                        )
                                    ).show(activity.supportFragmentManager, "alert")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
