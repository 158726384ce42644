/*
 * Shows an organization's users in a swipe-refresh list, driven by the user-list state LiveData of
 * an activity-scoped view model. onCreateView builds the binding and adapter, and onViewCreated
 * observes the state. Each state switches between a progress layout, an empty or error view
 * inflated lazily from a stub, and the populated list. When the state allows removal, swiping a
 * row stores that user as selected in the view model and opens a non-cancelable confirm dialog;
 * its positive callback deletes the user and its negative callback hands the selection back to the
 * adapter. Listeners, bindings and the touch helper are released in onDestroyView.
 */
package app.settings.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import cc.zenbefen.model.core.enums.UserStatus
import cc.zenbefen.model.core.organization.UserInfo
import cc.zenbefen.organization.viewmodel.OrganizationUserListViewModel
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.applyInsets
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import app.ui.binding7.IconEmptyViewBinding
import app.ui.binding7.RecyclerScreenBinding
import app.dialogs.ConfirmDialogFragment
import app.permission2.getAppComponent
import app.permission2.observeFragmentSnackMessages
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.action2.AvailableUserListState
import app.action2.DefaultUserListState
import app.action2.EmptyTab
import app.action2.ErrorUserListState
import app.action2.ShowMetaFieldListAction
import app.util2.LinkUtils
import app.touch.ItemTouchCallback
import app.viewmodel.ActionViewModel

class OrganizationUserListFragment : Fragment(), ConfirmDialogFragment.OnConfirmListener {

    /**
     * Both view models are activity-scoped, so their state outlives this fragment's view and is
     * shared with other fragments of the same activity.
     */
    private val organizationViewModel: OrganizationUserListViewModel by activityViewModels()
    private val statusViewModel: ActionViewModel by activityViewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView; code that runs while the view exists reads
     * it through requireBinding, which throws if it is null.
     */
    private var binding: RecyclerScreenBinding? = null
    /**
     * Filled only by the stub's inflate listener, so it stays null until an error or empty state
     * first inflates the stub.
     */
    private var emptyStateBinding: IconEmptyViewBinding? = null
    /**
     * Created on the first state that supports removal and reused for later states; it is reset to
     * null in onDestroyView so the next view gets a new one.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    private val requireBinding get() = requireNotNull(binding)

    companion object {

        // Indicator code handed to the list item for each user status
        private fun UserStatus.code() =
            when (this) {
                UserStatus.Active -> 24
                UserStatus.Inactive -> 20
                UserStatus.Pending -> 22
                UserStatus.Suspended -> 23
            }

        // Maps each status to the string resource shown beside its indicator.
        private fun UserStatus.descriptionRes() =
            when (this) {
                UserStatus.Active -> ResourceIds.userStatusActive
                UserStatus.Inactive -> ResourceIds.userStatusInactive
                UserStatus.Pending -> ResourceIds.userStatusPending
                UserStatus.Suspended -> ResourceIds.userStatusSuspended
                else -> ResourceIds.userStatusSuspended
            }
    }

    /**
     * A null flag is treated like false. ItemTouchHelper does nothing when attached again to the
     * RecyclerView it already holds, so calling this on every populated state does not stack
     * helpers; detaching with null stops swipe gestures but keeps the helper for reuse.
     */
    private fun updateDragEnabled(isRemovalSupported: Boolean?) {
        if (isRemovalSupported == true) {
            val adapter = requireBinding.recyclerView.adapter as ZenbefenListAdapter
            adapter.setSwipeEnabled(true)

            if (itemTouchHelper == null) {
                val adapter = requireBinding.recyclerView.adapter as ZenbefenListAdapter
                itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter, true, true))
            }

            itemTouchHelper!!.attachToRecyclerView(requireBinding.recyclerView)
        } else {
            itemTouchHelper?.attachToRecyclerView(null)
        }
    }

    /**
     * Builds a fresh item array on each call and replaces the adapter's items, so users missing
     * from the new array drop out of the list. When no account is signed in, 0 is used, so no row
     * is disabled unless a user has id 0.
     */
    private fun bindUsers(users: Array<UserInfo>) {
        val accountId = getAppComponent().accountRepository.account?.id ?: 0L

        var items = emptyArray<ListItem>()
        users.forEach {
            // The mailto span covers the text from 0 to its full length, so the whole address acts
            // as one link.
            val email = SpannableStringBuilder(it.email).also { span ->
                span.setSpan(
                    LinkUtils.NoUnderlineURLSpan("mailto:${it.email}"),
                    0,
                    span.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // The list item id is the user id narrowed to Int; the dismiss handler converts it
            // back with toLong and the scroll logic compares against scrollTo.toInt(). The row for
            // the signed-in account is built disabled.
            items +=
                ListItem.TitleSubtitleStateListItem(
                    id = it.id.toInt(),
                    isEnabled = accountId != it.id,
                    title = it.name,
                    subtitleMode = 22,
                    subtitle = email,
                    stateMode = it.status.code(),
                    stateResId = it.status.descriptionRes()
                )
        }

        val adapter = requireBinding.recyclerView.adapter as ZenbefenListAdapter
        adapter.updateItems(items)

        requireBinding.apply {
            progressLayout.visibility = View.GONE
        }
    }

    /**
     * Only reacts to the remove-user dialog, identified by the same id given to createWithMessage;
     * the user deleted is the one stored by setSelectedUserId in the dismiss handler.
     */
    override fun onPositiveConfirmed(buttonId: Int) {
        if (buttonId == ResourceIds.actionRemoveUser) {
            organizationViewModel.deleteSelectedUser()
        }
    }

    /**
     * On cancel the stored id is taken from the view model, and if one was present the adapter is
     * told to set the row with that id as checked again.
     */
    override fun onNegativeConfirmed(buttonId: Int) {
        if (buttonId == ResourceIds.actionRemoveUser) {
            organizationViewModel.takeSelectedUserId()?.let {
                val adapter = requireBinding.recyclerView.adapter as ZenbefenListAdapter
                adapter.setItemCheckedByValue(it.toInt(), true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = RecyclerScreenBinding.inflate(inflater, container, false).apply {
            recyclerView.applyInsets()
            // Ties the list's scrolling to the swipe-refresh gesture; onDestroyView removes this
            // listener again.
            recyclerView.addSwipeRefreshScrollListener(swipeRefresh)
            progressLayout.applyInsets()

            swipeRefresh.setOnRefreshListener {
                // A pull calls reloadUsers, while the error view's retry button calls loadUsers.
                organizationViewModel.reloadUsers()
            }

            recyclerView.adapter = ZenbefenListAdapter().apply {
                // A swipe leads to a dialog only while the current state is a populated list that
                // still holds a user with that id; otherwise it returns without storing anything.
                // Because the dialog is non-cancelable, it closes only through one of the two
                // confirm callbacks.
                setOnListItemDismissListener { id ->
                    val state = organizationViewModel.getUsersState().value as? AvailableUserListState
                        ?: return@setOnListItemDismissListener
                    val user = state.list.find { it.id == id.toLong() }
                        ?: return@setOnListItemDismissListener
                    organizationViewModel.setSelectedUserId(id.toLong())
                    ConfirmDialogFragment.createWithMessage(
                        ResourceIds.actionRemoveUser,
                        getString(ResourceIds.removeUserMessage, user.name)
                    ).apply { isCancelable = false }.show(childFragmentManager, "org_user_delete")
                }
            }

            // ViewStub calls this listener inside inflate(), so emptyStateBinding is already set
            // when inflate() returns in the observer.
            emptyStub.setOnInflateListener { _, inflated ->
                emptyStateBinding = IconEmptyViewBinding.bind(inflated)
            }
        }

        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Observed with viewLifecycleOwner so updates stop at onDestroyView, before binding is
        // cleared. Each branch sets the progress layout, the list and the empty view together.
        organizationViewModel.getUsersState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is EmptyTab -> {
                    // EmptyTab shows only the progress layout and hides the list and any inflated
                    // empty view.
                    requireBinding.apply {
                        progressLayout.visibility = View.VISIBLE
                        swipeRefresh.visibility = View.INVISIBLE
                    }

                    emptyStateBinding?.rootView?.visibility = View.GONE
                }

                is ErrorUserListState -> {
                    requireBinding.apply {
                        progressLayout.visibility = View.GONE
                        swipeRefresh.visibility = View.INVISIBLE
                    }

                    // The stub is inflated at most once; later error or empty states reuse the
                    // same binding and only change its texts, button and visibility.
                    if (emptyStateBinding == null) {
                        requireBinding.emptyStub.inflate()
                    }

                    emptyStateBinding?.rootView?.apply {
                        setTitle(ResourceIds.errorTitle)
                        setText(state.errorMessage)
                        setPrimaryButton(ResourceIds.actionRetry)
                        setPrimaryOnClickListener {
                            organizationViewModel.loadUsers()
                        }
                        visibility = View.VISIBLE
                    }
                }

                is DefaultUserListState -> {
                    requireBinding.apply {
                        progressLayout.visibility = View.GONE
                        swipeRefresh.visibility = View.INVISIBLE
                    }

                    if (emptyStateBinding == null) {
                        requireBinding.emptyStub.inflate()
                    }

                    emptyStateBinding?.rootView?.apply {
                        setTitle(ResourceIds.emptyUsersTitle)
                        setText(null)
                        setPrimaryButton(ResourceIds.emptyUsersAction)
                        setPrimaryOnClickListener {
                            // The button does not navigate from here; it sends
                            // ShowMetaFieldListAction through the shared action view model.
                            statusViewModel.sendEvent(ShowMetaFieldListAction.INSTANCE)
                        }
                        visibility = View.VISIBLE
                    }
                }

                is AvailableUserListState -> {
                    // Items are replaced before swipe is configured, so the adapter already holds
                    // the new rows when the touch helper is attached.
                    bindUsers(state.list)

                    updateDragEnabled(state.removalSupported)

                    requireBinding.apply {
                        progressLayout.visibility = View.GONE
                    }

                    emptyStateBinding?.rootView?.visibility = View.GONE
                    requireBinding.swipeRefresh.apply {
                        // Ends the spinner started by a pull, since a populated state means the
                        // reload finished.
                        isRefreshing = false
                        visibility = View.VISIBLE
                    }

                    // A negative scrollTo means no target. Example: with scrollTo 7 and item ids
                    // 3, 7, 9, the list scrolls to position 1.
                    if (state.scrollTo >= 0) {
                        val adapter = requireBinding.recyclerView.adapter as ZenbefenListAdapter
                        adapter.items.forEachIndexed { index, listItem ->
                            if (listItem.id == state.scrollTo.toInt()) {
                                requireBinding.recyclerView.scrollToPosition(index)
                            }
                        }
                    }
                }
            }
        }

        organizationViewModel.getSnackMessage().observeFragmentSnackMessages(this, requireBinding.root)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before binding is dropped so the refresh layout, adapter and stub
        // keep no callbacks into this fragment once its view is gone.
        binding?.apply {
            swipeRefresh.setOnRefreshListener(null)
            (recyclerView.adapter as ZenbefenListAdapter).clearListeners()
            emptyStub.setOnInflateListener(null)

            recyclerView.removeSwipeRefreshScrollListener(swipeRefresh)
        }
        binding = null

        emptyStateBinding?.rootView?.setPrimaryOnClickListener(null)
        emptyStateBinding = null

        // Detached and dropped so that updateDragEnabled builds a new helper around the next
        // view's adapter.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }
}
