/*
 * Shows a single list row with the MAC address of a Wi-Fi connection passed in as a parcelable
 * argument, and copies that address to the clipboard when the row is tapped. The view binding is
 * set in onCreateView and cleared in onDestroyView, after the navigation and list click listeners
 * are removed. onViewCreated then replaces the row's placeholder subtitle with the address, or
 * with a fixed fallback string when no connection argument exists. The copy handler reads the
 * argument again, so with the fallback in place a tap copies nothing.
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
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.ZenbefenSnackbar
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setImeAnimationListener
import dc.ResourceStrings
import ui.binding2.AppBarRecyclerBinding
import app.provisioning.ViewIdResources
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import app.permission2.setNavigateBackOnClick
import provisioning.NetworkInterface2
import app.resources5.ResourceIds as textC

class WifiDetailFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in onMacCopyRequested rely
     * on row clicks arriving only while the view exists.
     */
    private var binding: AppBarRecyclerBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AppBarRecyclerBinding.inflate(inflater, container, false).also { binding ->
            binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.recyclerView)
            // The keyboard's inset height becomes the list's bottom padding, so rows stay above
            // the keyboard while it animates.
            binding.root.setImeAnimationListener { binding.recyclerView.updatePadding(bottom = it) }

            binding.appBar.setNavigateBackOnClick(this)

            binding.recyclerView.adapter = ZenbefenListAdapter().also { adapter ->
                adapter.updateItems(defaultItems())
                adapter.setOnListItemClickListener(ViewIdResources.macAddressItem) {
                    this.onMacCopyRequested()
                }
            }
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the adapter's listeners drops the click lambda that captures this fragment
        // before the binding is released.
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets again so the listener attached in onCreateView runs for this newly
        // created view.
        ViewCompat.requestApplyInsets(view)

        val macAddress = getWifiConnection()?.macAddress ?: "02:02:02:02:02"

        // Shows the MAC in the list
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemSubtitle(
            id = ViewIdResources.macAddressItem,
            subtitle = macAddress
        )
    }

    private fun onMacCopyRequested() {
        // Returns silently when there is no connection argument or no clipboard service, so no
        // snackbar is shown in either case.
        val macAddress = getWifiConnection()?.macAddress ?: return
        val clipboard = context?.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager? ?: return

        val clip = ClipData.newPlainText(getString(ResourceStrings.clipboardLabel), macAddress)

        // If setPrimaryClip throws, any Throwable shows the error snackbar and returns before the
        // success snackbar.
        try {
            clipboard.setPrimaryClip(clip)
        } catch (_: Throwable) {
            ZenbefenSnackbar.makeError(binding!!.root, textC.AppString_Common_ErrorHappened)
                .show()
            return
        }

        ZenbefenSnackbar.makeSuccess(binding!!.root, textC.BaseString_TextCopied)
            .show()
    }

    private fun getWifiConnection(): NetworkInterface2.WiFi? {
        // The key must match the one newInstance writes; a missing argument gives null.
        return arguments?.getParcelableFromBundle(
            "connection",
            NetworkInterface2.WiFi::class.java
        )
    }

    companion object {

        fun newInstance(wifiConnection: NetworkInterface2.WiFi): WifiDetailFragment {
            return WifiDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("connection", wifiConnection)
                }
            }
        }

        /**
         * maxLines of 3 leaves room for the subtitle to wrap within the row.
         */
        private fun defaultItems() = arrayOf<ListItem>(
            ListItem.FullBlockListItem(
                id = ViewIdResources.macAddressItem,
                titleResId = textC.AppString_Common_MacAddress,
                subtitleResId = textC.AppString_Common_Clickable,
                maxLines = 3,
            )
        )
    }
}
