/*
 * A horizontal RecyclerView, snapped one page at a time, shows the alerts that an activity-scoped
 * view model publishes. It keeps only the unresolved alerts and clears the list when the state
 * turns idle. Clicks come back through two lambdas handed to EmptyStateAdapter. An alert with an
 * action URL is written into the view model's event state, and its URL is opened in
 * WebViewActivity. The add click sends ShowContentAlertListAction to a BaseActivity host.
 * onDestroyView drops the view and both lambdas, so the adapter keeps no link to the fragment.
 */
package app.screen.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.alerts2.EmptyStateAdapter
import cc.zenbefen.core.activity.BaseActivity
import cc.zenbefen.core.activity.WebViewActivity
import cc.zenbefen.logevents.content.viewmodel.UnreadContentAlertListViewModel
import cc.zenbefen.model.additional.ShowContentAlertListAction
import contentstate.AvailableContentEventListState
import contentstate.IdleContentEventListState

/**
 * The unread content alerts at the top of the notifications list, one card a page and a closing
 * card that opens the full alert list. Opening an alert's action resolves it.
 */
class ContentAlertListFragment2 : ScreenInjectedFragment() {

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for this view model
     * gets the same instance and sees the same alert state.
     */
    private val alertListViewModel: UnreadContentAlertListViewModel by activityViewModels()
    private var recyclerView: RecyclerView? = null

    /**
     * A position outside the events list gets null from getOrNull and the click is ignored; a
     * click on an alert without an action URL is ignored the same way.
     */
    private val itemClickHandler = { position: Int ->
        val event = getAdapter().getEvents().getOrNull(position)
        if (event != null && !event.actionUrl.isNullOrEmpty()) {
            // The view model resolves the event it is handed.
            alertListViewModel.getEventState().value = event
            WebViewActivity.openUrl(requireActivity(), event.actionUrl, event.actionTitle, true)
        }
    }

    private val addClickHandler = {
        (activity as? BaseActivity)?.handleAction(ShowContentAlertListAction)
        Unit
    }

    /**
     * Valid only between onCreateView and onDestroyView: once recyclerView has been cleared, the
     * !! throws.
     */
    private fun getAdapter(): EmptyStateAdapter = recyclerView!!.adapter as EmptyStateAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context, LinearLayoutManager.HORIZONTAL, false)
        // One alert card a page, each as wide as the list.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.adapter = EmptyStateAdapter().apply {
            onItemClick = itemClickHandler
            onAddClick = addClickHandler
        }
        this.recyclerView = recyclerView
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        alertListViewModel.getEventsState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is AvailableContentEventListState -> getAdapter().submitEvents(state.list.filter { !it.isResolved }.toTypedArray())
                is IdleContentEventListState -> getAdapter().clearEvents()
                else -> {}
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView?.adapter?.let {
            (it as EmptyStateAdapter).onItemClick = null
            it.onAddClick = null
        }
        recyclerView = null
    }
}
