/*
 * Shows a welcome page as a dashboard fragment that closes its activity when the page is
 * dismissed. Ids come from the arguments set by newInstance. In onViewCreated the view model is
 * pointed at the page, its data sets the app bar title, and an Unshared state finishes the
 * activity. A widget action carrying this page's PageInfo, or a navigation click, also finishes
 * it.
 */
package app.pages

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.pages.viewmodel.PageViewModel
import cc.zenbefen.theme.header.AppBarHeader
import dashboard.ItemKey
import sharing.page.SharingState

class WelcomePageFragment : DashboardFragmentBase(true) {

    private val pageViewModel: PageViewModel by viewModels<PageViewModel>()

    /**
     * getInt gives 0 for a missing key and the elvis covers absent arguments, so both ids default
     * to 0; they are read again on each access.
     */
    private val deviceId get() = arguments?.getInt("device_id") ?: 0
    private val pageId get() = arguments?.getInt("page_id") ?: 0

    override val dashboardMode: ItemKey by lazy { ItemKey.PageKey(pageId, PageType.WELCOME, deviceId) }

    override fun configureAppBar(appBarLayout: AppBarHeader) {
        appBarLayout.hideBackButton()
        appBarLayout.onNavigationClick = { onCloseClick() }
    }

    override fun onResume() {
        super.onResume()
        pageViewModel.publishState()
    }

    override fun onWidgetAction(widgetId: Int, o: Any) {
        // Only a PageInfo for this same page id closes the screen; every other action goes to the
        // base handler.
        if (o is PageInfo && o.pageId == pageId) {
            finishPage()
        } else {
            super.onWidgetAction(widgetId, o)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        pageViewModel.setPage(deviceId, pageId, PageType.WELCOME)
        // Observing with the view lifecycle owner stops updates once the view is destroyed; a null
        // pageInfo leaves the title unchanged.
        pageViewModel.getData().observe(this.viewLifecycleOwner) { pageInfo ->
            pageInfo?.let { appBarLayout?.setTitleNoCapitalize(it.pageName) }
        }
        pageViewModel.getState().observe(this.viewLifecycleOwner) { state ->
            if (state is SharingState.Unshared) {
                finishPage()
            }
        }
    }

    private fun finishPage() {
        activity?.supportFinishAfterTransition()
    }

    private fun onCloseClick() {
        finishPage()
    }

    companion object {
        fun newInstance(dashId: Int, pageId: Int): WelcomePageFragment =
            WelcomePageFragment().apply {
                arguments = bundleOf(
                    "device_id" to dashId,
                    "page_id" to pageId
                )
            }
    }
}
