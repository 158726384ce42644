/*
 * Shows a device info tab as a dashboard fragment keyed by device and page ids, which newInstance
 * writes into the arguments bundle and dashboardMode reads back once, lazily. After the base view
 * is created, a DashboardEditCallback is attached to the dashboard layout so width changes reach
 * it.
 */
package app.pages

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.theme.header.AppBarHeader
import dashboard.ItemKey

class DeviceInfoTabFragment : DashboardFragmentBase(false) {

    override val dashboardMode: ItemKey by lazy {
        // The device id is stored under "tile_id", so newInstance and this read must keep the same
        // key; missing arguments give 0.
        val deviceId = arguments?.getInt("tile_id", 0) ?: 0
        val pageId = arguments?.getInt("page_id", 0) ?: 0
        ItemKey.PageKey(pageId, PageType.DEVICE_INFO_TAB, deviceId)
    }

    /**
     * The tab sits inside the device screen, whose own toolbar navigates back.
     */
    override fun configureAppBar(appBar: AppBarHeader) {
        appBar.hideBackButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local val can be smart-cast to non-null inside the block, which the inherited property
        // may not allow.
        val dashboardLayout = dashboardLayout
        dashboardLayout?.apply {
            addOnLayoutChangeListener(DashboardEditCallback(dashboardLayout))
        }
    }

    companion object {
        fun newInstance(deviceId: Int, pageId: Int): DeviceInfoTabFragment {
            return DeviceInfoTabFragment().apply {
                arguments = bundleOf(
                    "tile_id" to deviceId,
                    "page_id" to pageId
                )
            }
        }
    }
}
