package app.ethernet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.listitem.ListItem
import app.permission2.setNavigateBackOnClick
import app.provisioning.ViewIds
import app.resources5.ResourceIds
import dc.ResourceStrings
import app.util.ZenbefenListAdapter
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import provisioning.NetworkInterface2
import ui.binding2.AppBarRecyclerBinding

const val EXTRA_CONNECTION = "connection"

/**
 * A fragment for showing Ethernet connection details.
 */
class EthernetDetailsFragment : Fragment() {

    private var binding: AppBarRecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = AppBarRecyclerBinding.inflate(inflater, container, false).also {
            this.binding = it
        }

        binding.root.setAppBarInsetsListenerFlagged(binding.appbar, binding.recyclerView)
        binding.root.setImeAnimationListener()
        binding.appbar.setNavigateBackOnClick(this)

        // Items start with placeholder subtitles, and onViewCreated fills in the connection values
        // afterwards.
        ZenbefenListAdapter().apply {
            updateItems(items())
            setOnListItemClickListener(ViewIds.MAC_ADDRESS) { copyMacAddress() }
            setOnListItemClickListener(ViewIds.IP_ADDRESS) { copyIpAddress() }
        }.also {
            binding.recyclerView.adapter = it
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unset listeners.
        binding?.appbar?.setNavigationOnClickListener(null)
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.clearListeners()
        // Dropping the binding stops the fragment holding views after they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets again so the listener set in onCreateView receives them.
        ViewCompat.requestApplyInsets(view)

        getConnection().also { connection ->
            val macAddress = connection?.macAddress ?: "02:02:02:02:02"
            val ipAddress = connection?.ipAddress

            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.apply {
                setItemSubtitle(ViewIds.MAC_ADDRESS, macAddress)
                // A null or empty IP leaves the item unchecked and keeps its default subtitle, so
                // only a real address replaces it.
                if (ipAddress.isNullOrEmpty()) {
                    setItemCheckedByValue(ViewIds.IP_ADDRESS, false)
                } else {
                    setItemCheckedByValue(ViewIds.IP_ADDRESS, true)
                    setItemSubtitle(ViewIds.IP_ADDRESS, ipAddress)
                }
            }
        }
    }

    private fun copyMacAddress() {
        // Copies the MAC from the arguments, not the placeholder shown on screen, so with no
        // connection nothing is copied and no snackbar appears.
        val macAddress = getConnection()?.macAddress ?: return

        // Copy MAC address to clipboard.
        val clipboardManager =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        val clipData = ClipData.newPlainText(
            getString(ResourceStrings.CLIPBOARD_LABEL),
            macAddress,
        )

        // Any failure from setPrimaryClip shows an error snackbar and skips the success message.
        try {
            clipboardManager.setPrimaryClip(clipData)
        } catch (e: Throwable) {
            // Relies on clicks only arriving while the view exists, since binding is null after
            // onDestroyView.
            ZenbefenSnackbar.makeError(binding!!.root, ResourceIds.AppString_Common_ErrorHappened).show()
            return
        }
        ZenbefenSnackbar.makeSuccess(binding!!.root, ResourceIds.BaseString_TextCopied).show()
    }

    private fun copyIpAddress() {
        val ipAddress = getConnection()?.ipAddress ?: return

        // Copy IP address to clipboard.
        val clipboardManager =
            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        val clipData = ClipData.newPlainText(
            getString(ResourceStrings.CLIPBOARD_LABEL),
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
     * Returns null when the fragment was not created through newInstance.
     */
    private fun getConnection(): NetworkInterface2.Ethernet? {
        return arguments?.getParcelableFromBundle(
            EXTRA_CONNECTION,
            NetworkInterface2.Ethernet::class.java,
        )
    }

    companion object {

        fun newInstance(ethernetConnection: NetworkInterface2.Ethernet): EthernetDetailsFragment {
            val args = Bundle().apply {
                putParcelable(EXTRA_CONNECTION, ethernetConnection)
            }
            return EthernetDetailsFragment().apply {
                arguments = args
            }
        }

        /**
         * These ids must match the ViewIds used for click listeners and subtitle updates, or those
         * calls change nothing.
         */
        private fun items() = arrayOf<ListItem>(
            ListItem.TitleSubtitleListItem(
                id = ViewIds.MAC_ADDRESS,
                showDivider = true,
                titleResId = ResourceIds.AppString_Common_MacAddress,
                subtitleResId = ResourceIds.AppString_Common_Clickable,
                subtitleLines = 3,
            ),
            ListItem.TitleSubtitleListItem(
                id = ViewIds.IP_ADDRESS,
                showDivider = false,
                titleResId = ResourceIds.AppString_Provisioning_IpAddr,
                subtitleResId = ResourceIds.AppString_Common_Clickable,
                subtitleLines = 3,
            ),
        )
    }
}
