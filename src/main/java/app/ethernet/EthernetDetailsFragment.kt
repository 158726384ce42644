/*
 * Shows one Ethernet connection's MAC and IP address in a two-row list and copies either one to
 * the clipboard when its row is clicked. newInstance stores the connection in the fragment
 * arguments, and getConnection reads it back each time it is needed. onCreateView inflates the
 * binding and builds the adapter with placeholder rows and click handlers. onViewCreated then
 * fills those rows from the connection, so it relies on the binding and adapter already existing.
 * onDestroyView detaches the listeners and drops the binding.
 */
package app.ethernet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import app.listitem.ListItem
import app.permission2.setNavigateBackOnClick
import app.provisioning.ViewIdResources
import app.resources5.ResourceIds
import dc.ResourceStrings
import app.util.ZenbefenListAdapter
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import provisioning.NetworkInterface2
import ui.binding2.AppBarRecyclerBinding

/**
 * Key shared by newInstance and getConnection; if the two sides used different keys, getConnection
 * would return null.
 */
const val EXTRA_CONNECTION = "connection"

/**
 * A fragment for showing Ethernet connection details.
 */
class EthernetDetailsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the copy handlers dereference it with
     * !!, relying on clicks arriving only while the view exists.
     */
    private var binding: AppBarRecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // also stores the binding in the field while keeping a non-null local for the rest of this
        // method.
        val binding = AppBarRecyclerBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.recyclerView)
        // Pads the list's bottom by the value the IME animation listener reports.
        binding.root.setImeAnimationListener { binding.recyclerView.updatePadding(bottom = it) }
        binding.appBar.setNavigateBackOnClick(this)

        // Rows start with a placeholder subtitle, which onViewCreated replaces with the real
        // values.
        ZenbefenListAdapter().apply {
            updateItems(items())
            setOnListItemClickListener(ViewIdResources.macAddressItem) { copyMacAddress() }
            setOnListItemClickListener(ViewIdResources.ipAddressItem) { copyIpAddress() }
        }.also {
            binding.recyclerView.adapter = it
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unset listeners.
        binding?.appBar?.setNavigationOnClickListener(null)
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.clearListeners()
        // Cleared only after the two lines above, which still need the views to detach their
        // listeners.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests an inset pass so the insets listener set in onCreateView is applied to this
        // view.
        ViewCompat.requestApplyInsets(view)

        getConnection().also { connection ->
            val macAddress = connection?.macAddress ?: "02:02:02:02:02"
            val ipAddress = connection?.ipAddress

            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.apply {
                setItemSubtitle(ViewIdResources.macAddressItem, macAddress)
                // A null or empty IP passes false and leaves the placeholder subtitle; otherwise
                // it passes true and shows the address.
                if (ipAddress.isNullOrEmpty()) {
                    setItemCheckedByValue(ViewIdResources.ipAddressItem, false)
                } else {
                    setItemCheckedByValue(ViewIdResources.ipAddressItem, true)
                    setItemSubtitle(ViewIdResources.ipAddressItem, ipAddress)
                }
            }
        }
    }

    private fun copyMacAddress() {
        // Returns without feedback if there is no connection, the MAC is null, or the clipboard
        // service cannot be obtained, for example when context is null.
        val macAddress = getConnection()?.macAddress ?: return

        // Copy MAC address to clipboard.
        val clipboardManager =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        val clipData = ClipData.newPlainText(
            getString(ResourceStrings.clipboardLabel),
            macAddress,
        )

        // Any Throwable from setPrimaryClip shows the error snackbar and skips the success
        // message.
        try {
            clipboardManager.setPrimaryClip(clipData)
        } catch (e: Throwable) {
            ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.AppString_Common_ErrorHappened).show()
            return
        }
        ZenbefenSnackbar.makeSuccess(binding!!.root, ResourceIds.BaseString_TextCopied).show()
    }

    private fun copyIpAddress() {
        // Follows copyMacAddress; only a null IP stops it here, so an empty string would still be
        // copied.
        val ipAddress = getConnection()?.ipAddress ?: return

        // Copy IP address to clipboard.
        val clipboardManager =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        val clipData = ClipData.newPlainText(
            getString(ResourceStrings.clipboardLabel),
            ipAddress,
        )

        try {
            clipboardManager.setPrimaryClip(clipData)
        } catch (e: Throwable) {
            ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.AppString_Common_ErrorHappened).show()
            return
        }
        ZenbefenSnackbar.makeSuccess(binding!!.root, ResourceIds.BaseString_TextCopied).show()
    }

    /**
     * Returns null when the fragment has no arguments.
     */
    private fun getConnection(): NetworkInterface2.Ethernet? {
        return arguments?.getParcelableFromBundle(
            EXTRA_CONNECTION,
            NetworkInterface2.Ethernet::class.java,
        )
    }

    companion object {

        /**
         * Connections reach the fragment only through this method; a fragment created any other
         * way has no connection.
         */
        fun newInstance(ethernetConnection: NetworkInterface2.Ethernet): EthernetDetailsFragment {
            val args = Bundle().apply {
                putParcelable(EXTRA_CONNECTION, ethernetConnection)
            }
            return EthernetDetailsFragment().apply {
                arguments = args
            }
        }

        /**
         * The row ids here must match the ids used by setOnListItemClickListener and
         * setItemSubtitle.
         */
        private fun items() = arrayOf<ListItem>(
            ListItem.TitleSubtitleListItem(
                id = ViewIdResources.macAddressItem,
                titleResId = ResourceIds.AppString_Common_MacAddress,
                subtitleResId = ResourceIds.AppString_Common_Clickable,
            ),
            ListItem.TitleSubtitleListItem(
                id = ViewIdResources.ipAddressItem,
                titleResId = ResourceIds.AppString_Provisioning_IpAddr,
                subtitleResId = ResourceIds.AppString_Common_Clickable,
            ),
        )
    }
}
