/*
 * Shows a dialog that lists users from an activity-scoped view model and lets the user pick
 * recipients, either one by one with check rows or all at once with a leading text row. State
 * flows from the view model's LiveData into onStateChanged, which builds adapter items with
 * createItems. Check changes flow back through addRecipient or removeRecipient. The bindings exist
 * only between onCreateView and onDestroyView. The empty-state view is inflated from its stub on
 * the first error, and both pull-to-refresh and its primary action call requestUsers.
 */
package app.automation.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import app.automation.state.AvailableRecipientListState
import app.automation.state.BaseState
import app.automation.state.ErrorRecipientListState
import app.automation.state.LoadingRecipientListState
import app.binding.EmptyStateBinding
import app.binding4.ScreenListBinding
import app.dialogs.BaseDialogFragment2
import app.automation.res.ViewIds
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.automation.viewmodel.RecipientListViewModel
import cc.zenbefen.model.core.organization.UserInfo
import cc.zenbefen.theme.material.addSwipeRefreshScrollListener
import cc.zenbefen.theme.material.removeSwipeRefreshScrollListener
import cc.zenbefen.theme.material.setFullAppBarInsetsListener

class RecipientListDialogFragment : BaseDialogFragment2() {
    /**
     * Scoped to the activity, so the selected ids and loaded users outlive this dialog's
     * dismissal.
     */
    private val viewModel by activityViewModels<RecipientListViewModel>()

    /**
     * Set in onCreateView and cleared in onDestroyView. State callbacks use ?. so that updates
     * arriving without a view do nothing.
     */
    private var binding: ScreenListBinding? = null
    /**
     * Assigned only by onEmptyViewInflated. Null means the stub has not been inflated yet.
     */
    private var emptyBinding: EmptyStateBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ScreenListBinding.inflate(inflater, container, false)
        this.binding = binding

        val root = binding.root
        val appBar = binding.appbar
        val listView = binding.list

        root.setFullAppBarInsetsListener(appBar, listView, binding.progressLayout)

        appBar.hideBackButton()
        appBar.setNavigationOnClickListener { onNavigationClick(it) }

        binding.refresh.setOnRefreshListener { onRefresh() }
        // This must be registered before any error state arrives, because it is the only place
        // emptyBinding gets assigned.
        binding.emptyStub.setOnInflateListener { _, inflated -> onEmptyViewInflated(inflated) }

        listView.addSwipeRefreshScrollListener(binding.refresh)

        val adapter = ZenbefenListAdapter()
        // Only the leading "all recipients" row uses this id. Clicking it selects every loaded
        // user and closes the dialog.
        adapter.setOnListItemClickListener(ViewIds.item) { id ->
            onRecipientSelected(id)
        }
        // Handles the per-user check rows. Their ids are negated user ids, which onCheckChanged
        // turns back.
        adapter.setOnCheckedChangedListenerFallback { id, isChecked ->
            onCheckChanged(id, isChecked)
        }
        listView.adapter = adapter

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // These listeners are lambdas that capture this fragment, so they are detached before the
        // binding is dropped.
        binding?.also {
            it.appbar.setNavigationOnClickListener(null)
            it.refresh.setOnRefreshListener(null)
            it.list.removeSwipeRefreshScrollListener(it.refresh)
        }
        binding = null

        emptyBinding?.root?.setPrimaryOnClickListener(null)
        emptyBinding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            WindowCompat.setDecorFitsSystemWindows(it, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseDialogFragment2>.onViewCreated(view, savedInstanceState)

        // Asks for an inset pass so the listener installed in onCreateView is applied to the new
        // view.
        ViewCompat.requestApplyInsets(view)

        // Tied to the view lifecycle, so observation stops at onDestroyView and restarts with each
        // new view.
        viewModel.getState().observe(viewLifecycleOwner) {
            onStateChanged(it)
        }
    }

    private fun onStateChanged(state: BaseState) {
        when (state) {
            is LoadingRecipientListState -> {
                binding?.apply {
                    progressLayout.visibility = View.VISIBLE
                    list.visibility = View.INVISIBLE
                }
            }
            is AvailableRecipientListState -> {
                binding?.apply {
                    progressLayout.visibility = View.GONE
                    list.visibility = View.VISIBLE
                    refresh.isRefreshing = false

                    // apply is inline, so this return leaves onStateChanged entirely when no
                    // adapter is set.
                    val adapter = list.adapter as ZenbefenListAdapter? ?: return
                    val items = state.list
                    // When no ids have been set yet, every user row starts unchecked.
                    val selectedIds = viewModel.getRecipientIds().value ?: LongArray(0)
                    adapter.updateItems(items.createItems(selectedIds))
                }
            }
            is ErrorRecipientListState -> {
                binding?.apply {
                    progressLayout.visibility = View.GONE
                    list.visibility = View.VISIBLE
                    refresh.isRefreshing = false

                    // A ViewStub can inflate only once. inflate() calls the inflate listener
                    // before it returns, so emptyBinding is already set on the next line.
                    if (emptyBinding == null) {
                        emptyStub.inflate()
                    }
                    emptyBinding?.root?.setText(state.errorMessage)
                }
            }
        }
    }

    companion object {
        /**
         * Example: users with ids 5 and 9 and selectedIds [9] give three rows: the text row, a
         * check row with id -5 unchecked, and a check row with id -9 checked. A user's email
         * appears as the subtitle only when their name is non-empty.
         */
        private fun Array<UserInfo>.createItems(selectedIds: LongArray): Array<ListItem> {
            var result: Array<ListItem> = emptyArray()

            result += ListItem.TextItem(
                id = ViewIds.item,
                textResId = ResourceIds.allRecipientsText,
                startIconResId = ResourceIds.iconColor,
                endIconResId = ResourceIds.endIconColor
            )

            // User items use the negated user id as their list item id
            return fold(result) { acc, item ->
                acc + ListItem.CheckItem(
                    id = -item.id.toInt(),
                    title = item.nameOrEmail,
                    subtitle = if (item.name.isNullOrEmpty()) null else item.email,
                    isChecked = selectedIds.contains(item.id)
                )
            }
        }
    }

    private fun onEmptyViewInflated(inflated: View) {
        emptyBinding = EmptyStateBinding.bind(inflated).also {
            it.root.setPrimaryOnClickListener {
                onEmptyActionClick()
            }
        }
    }

    private fun onRefresh() {
        viewModel.requestUsers()
    }

    private fun onEmptyActionClick() {
        viewModel.requestUsers()
    }

    private fun onNavigationClick(view: View) {
        dismiss()
    }

    private fun onCheckChanged(recipientId: Int, isChecked: Boolean) {
        // Undoes the negation from createItems, so a row id of -9 becomes user 9.
        val id = (-recipientId).toLong()
        if (isChecked) {
            viewModel.addRecipient(id)
        } else {
            viewModel.removeRecipient(id)
        }
    }

    /**
     * This replaces the whole selection with every loaded user, but only when the list is
     * available. The dialog closes in every case.
     */
    private fun onRecipientSelected(recipientId: Int) {
        val state = viewModel.getState().value
        if (state is AvailableRecipientListState) {
            viewModel.setRecipientIds(state.list.map { it.id }.toLongArray())
        }
        dismiss()
    }
}
