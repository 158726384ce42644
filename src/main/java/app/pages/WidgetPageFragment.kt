/*
 * Shows a widget page as a dashboard fragment whose back button and closing depend on its
 * arguments. newInstance stores device id, page id and the appearance animation; the ids build the
 * dashboard key and select the page in the view model. In onViewCreated the animation decides the
 * back button, the page data sets the title, and an Unshared state finishes the activity. Widget
 * actions with a PageInfo can finish it plainly or with result code 2.
 */
package app.pages

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import app.util2.getSerializableFromBundle
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.widget.controllers.PageAppearanceAnimation
import cc.zenbefen.model.core.widget.controllers.PageInfo
import cc.zenbefen.pages.viewmodel.PageViewModel
import cc.zenbefen.theme.header.AppBarHeader
import dashboard.ItemKey
import sharing.page.SharingState

class WidgetPageFragment : DashboardFragmentBase(true) {

    private val pageViewModel: PageViewModel by viewModels()

    /**
     * Both ids fall back to 0 when the arguments or the key are missing.
     */
    private val deviceId get() = arguments?.getInt("device_id") ?: 0
    private val pageId get() = arguments?.getInt("page_id") ?: 0

    override val dashboardMode: ItemKey by lazy { ItemKey.PageKey(pageId, PageType.WIDGET, deviceId) }

    override fun configureAppBar(appBarLayout: AppBarHeader) {
        appBarLayout.hideBackButton()
        appBarLayout.onNavigationClick = { onCloseClick() }
    }

    override fun onResume() {
        super.onResume()
        pageViewModel.publishState()
    }

    /**
     * For a PageInfo: this page's id finishes plainly, id -1 finishes with result 2, and any other
     * id goes to the base handler, as non-PageInfo objects do.
     */
    override fun onWidgetAction(widgetId: Int, o: Any) {
        if (o is PageInfo) {
            if (o.pageId == pageId) {
                finishPage()
            } else if (o.pageId == -1) {
                finishWithResult()
            } else {
                super.onWidgetAction(widgetId, o)
            }
        } else {
            super.onWidgetAction(widgetId, o)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        arguments?.let {
            val animation = it.getSerializableFromBundle(
                "page_animation",
                PageAppearanceAnimation::class.java
            )
            // With no stored animation, the back button stays as configureAppBar left it, hidden.
            if (animation != null) {
                // Only SLIDE_TO_LEFT shows the back button; every other animation hides it.
                if (animation == PageAppearanceAnimation.SLIDE_TO_LEFT) {
                    appBarLayout?.showBackButton()
                } else {
                    appBarLayout?.hideBackButton()
                }
            }
        }
        pageViewModel.setPage(deviceId, pageId, PageType.WIDGET)
        // Observing with the view lifecycle owner stops updates after the view is destroyed; a
        // null pageInfo keeps the current title.
        pageViewModel.getData().observe(this.viewLifecycleOwner) { pageInfo ->
            pageInfo?.let { appBarLayout?.setTitleNoCapitalize(it.pageName) }
        }
        pageViewModel.getState().observe(this.viewLifecycleOwner) { state ->
            if (state is SharingState.Unshared) {
                finishPage()
            }
        }
    }

    private fun finishWithResult() {
        // The result must be set before the activity finishes for the caller to receive it.
        activity?.setResult(2)
        activity?.supportFinishAfterTransition()
    }

    private fun finishPage() {
        activity?.supportFinishAfterTransition()
    }

    private fun onCloseClick() {
        finishPage()
    }

    companion object {
        fun newInstance(
            dashId: Int,
            pageId: Int,
            pageAppearanceAnimation: PageAppearanceAnimation
        ): WidgetPageFragment {
            return WidgetPageFragment().apply {
                arguments = bundleOf(
                    "device_id" to dashId,
                    "page_id" to pageId,
                    "page_animation" to pageAppearanceAnimation
                )
            }
        }
    }
}
