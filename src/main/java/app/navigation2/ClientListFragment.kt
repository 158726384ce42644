package app.navigation2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding4.EmptyStateBinding
import app.binding4.ScreenListBinding
import app.permission2.observeServerAction
import app.permission2.openParentStartMenu
import app.permission2.sendServerAction
import app.resources5.ResourceIds
import app.ui.binding9.ListItemTitleSubtitleBinding
import cc.zenbefen.client.protocol.action.organization.GetClientsAction
import cc.zenbefen.client.protocol.response.organization.ClientListResponse
import cc.zenbefen.core.activity.BaseActivity
import cc.zenbefen.model.core.business.Client
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.setAppBarInsetsListener
import ids.ColorIds

/**
 * The partner's clients tab: the clients of GetClientsAction (answer 102), one row each; a tapped
 * row opens that client through the activity, as an invite link does.
 */
class ClientListFragment : Fragment() {

    private var binding: ScreenListBinding? = null
    private var emptyBinding: EmptyStateBinding? = null
    private var clients: Array<Client> = Client.EMPTY

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = clients.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ListItemTitleSubtitleBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val client = clients[position]
            val row = ListItemTitleSubtitleBinding.bind(holder.itemView).root
            row.setTitle(client.clientName ?: client.name ?: getString(ResourceIds.clientNameFallback))
            row.setSubtitle(null)
            row.setOnClickListener { (activity as? BaseActivity)?.handleAction(client) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeServerAction(102) { response ->
            if (response is ClientListResponse && response.isSuccess) {
                clients = response.objectBody ?: Client.EMPTY
                showClients()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val screenBinding = ScreenListBinding.inflate(inflater, container, false)
        binding = screenBinding
        BackgroundStyler.applyBackground(screenBinding.root, ColorIds.background)
        screenBinding.root.setAppBarInsetsListener(screenBinding.appbar, screenBinding.list) { _, _ -> }
        screenBinding.appbar.setNavigationZenbefenIcon(ResourceIds.navigationIcon)
        screenBinding.appbar.onNavigationClick = { openParentStartMenu() }
        screenBinding.appbar.setTitle(ResourceIds.clientListTitle)
        screenBinding.refresh.isEnabled = false
        screenBinding.list.adapter = adapter
        return screenBinding.root
    }

    override fun onResume() {
        super.onResume()
        sendServerAction(GetClientsAction())
    }

    private fun showClients() {
        val screenBinding = binding ?: return
        adapter.notifyDataSetChanged()
        if (clients.isEmpty() && emptyBinding == null) {
            emptyBinding = EmptyStateBinding.bind(screenBinding.emptyStub.inflate()).also {
                it.refreshLayout.isEnabled = false
                it.emptyLayout.setTitle(ResourceIds.clientListEmpty)
            }
        }
        emptyBinding?.root?.visibility = if (clients.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        emptyBinding = null
    }
}
