/*
 * Shows one device's screen as a tab strip over a swappable child screen, driven by the
 * DeviceInfoViewModel it shares with its activity. The view model's tab state and permissions are
 * observed for the view's lifetime, and either change rebuilds the strip through showTabs, which
 * drops the timeline tab unless it is allowed and keeps the chosen tab when it survives. A user's
 * pick goes through the tab listener to selectTab and then showTab, which swaps the child fragment
 * in the container under a tag per tab. The binding lives from onCreateView to onDestroyView;
 * showTabs and showTab skip their view work once it is null.
 */
package app.deviceinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.device.model.DeviceTab
import app.device.model.DeviceTabsState
import app.device.model.InfoDeviceTab
import app.device.model.PageDeviceTab
import app.device.model.TimelineDeviceTab
import app.device.state.IntentProvider
import app.fragment3.DeviceTimelineFragment
import app.permission2.LayoutMode
import app.permission2.TabLayoutOrientation
import app.permission2.getDashboardRepository
import app.resources5.ResourceIds
import app.ui.binding.CollapsingTabScreenBinding
import cc.zenbefen.device.viewmodel.DeviceInfoViewModel
import cc.zenbefen.theme.material.setBackNavigation
import cc.zenbefen.theme.material.setupWithAppBar
import com.google.android.material.tabs.TabLayout
import navigation.TabFragmentFactory
import javax.inject.Inject
import ui.deviceinfo.DeviceInfoFragment as DeviceInfoListFragment

/**
 * The device screen's tab host: the device's name in the app bar, a tab per [DeviceTabsState] tab
 * (the info list, the timeline, the template's info pages) and the picked tab's screen below.
 */
class DeviceInfoFragment : HiltAppCompatFragment() {

    /**
     * Builds the screen of each page tab in showTab, from the device id and the tab's page id.
     */
    @Inject
    lateinit var deviceFragmentFactory: TabFragmentFactory

    @Inject
    lateinit var intentProvider: IntentProvider

    private var binding: CollapsingTabScreenBinding? = null

    /**
     * Scoped to the activity, so this fragment reads the same tab state, selection and permissions
     * that the activity and its other fragments see.
     */
    private val deviceViewModel by activityViewModels<DeviceInfoViewModel>()

    /** Lazy, so the instance added to the tab layout is the one removed later. */
    private val tabSelectionListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tag is the DeviceTab that showTabs set on each tab; a tab without one is
                // ignored.
                val deviceTab = tab.tag as? DeviceTab ?: return
                // The pick is recorded in the view model before the screen is swapped, and showTab
                // then replaces the child screen unless it already shows this tab.
                deviceViewModel.selectTab(deviceTab)
                showTab(deviceTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        }
    }

    /**
     * Needs the binding, so it throws if called before onCreateView or after onDestroyView.
     */
    override fun createOrientationHelper(): LayoutMode = TabLayoutOrientation(binding!!.tabLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager adds the returned root view
        // itself.
        val binding = CollapsingTabScreenBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.rootView.setupWithAppBar(binding.appBar)
        binding.appBar.setBackNavigation(this)
        // The title is read once, when the view is made; the observers below rebuild the tabs but
        // never touch it.
        binding.appBar.title = getDashboardRepository().getDeviceName(deviceViewModel.getDeviceId())
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for a new pass of window insets now that the view is in place, so the app bar
        // layout set up above gets them.
        ViewCompat.requestApplyInsets(view)
        // Both observers call showTabs, which reads both current values. If tab state is not there
        // yet it does nothing; if permissions come later, the tabs are built first without the
        // timeline and rebuilt with it when they arrive.
        deviceViewModel.getTabState().observe(viewLifecycleOwner) { showTabs() }
        deviceViewModel.getPermissions().observe(viewLifecycleOwner) { showTabs() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.run {
            // Clears the app bar's navigation click listener before the binding is dropped.
            appBar.setNavigationOnClickListener(null)
            // The lazy listener is the same instance that showTabs added, so this removal matches.
            tabLayout.removeOnTabSelectedListener(tabSelectionListener)
        }
        // From here on showTabs and showTab find no binding and skip their view work.
        binding = null
    }

    /** The timeline tab shows only to a role that may view the timeline. */
    private fun showTabs() {
        val state = deviceViewModel.getTabState().value ?: return
        // A null permissions value counts as no timeline access.
        val timeline = deviceViewModel.getPermissions().value?.isDeviceTimelineViewSupported == true
        val tabs = state.tabs.filter { it !is TimelineDeviceTab || timeline }
        // Keeps the chosen tab if it survived the filter, else falls back to the first. Example:
        // tabs Info, Timeline, Page 7 with Timeline chosen and no timeline access give Info, Page
        // 7 with Info shown. An empty list makes first() throw NoSuchElementException.
        val selection = state.selection.takeIf { it in tabs } ?: tabs.first()
        binding?.tabLayout?.run {
            // Rebuilt without the listener, so adding the tabs picks none on the user's behalf.
            removeOnTabSelectedListener(tabSelectionListener)
            removeAllTabs()
            tabs.forEach { deviceTab ->
                addTab(newTab().setTag(deviceTab).setText(titleOf(deviceTab)), deviceTab == selection)
            }
            addOnTabSelectedListener(tabSelectionListener)
            // With a single tab, such as only the info list, the strip is hidden and only its
            // screen shows.
            visibility = if (tabs.size < 2) View.GONE else View.VISIBLE
        }
        // Runs even when the strip is unchanged; showTab returns at once if the chosen tab's
        // screen is already in the container, so repeated observer calls do not recreate it.
        showTab(selection)
    }

    private fun titleOf(tab: DeviceTab): CharSequence = when (tab) {
        is InfoDeviceTab -> getString(ResourceIds.deviceInfoTab)
        is TimelineDeviceTab -> getString(ResourceIds.timelineTab)
        is PageDeviceTab -> tab.title
    }

    /** Replaces the shown tab's screen unless it is already the one shown. */
    private fun showTab(tab: DeviceTab) {
        // Each tab gets its own tag, the page tabs by page id, so page 12 gives "page_12" and two
        // page tabs never share a tag.
        val tag = when (tab) {
            is InfoDeviceTab -> "info"
            is TimelineDeviceTab -> "timeline"
            is PageDeviceTab -> "page_" + tab.pageId
        }
        val container = binding?.fragmentContainer ?: return
        // The container's current fragment carries the tag it was added with; if it matches, the
        // right screen is already shown and replacing it would throw away its state.
        if (childFragmentManager.findFragmentById(container.id)?.tag == tag) {
            return
        }
        val fragment: Fragment = when (tab) {
            is InfoDeviceTab -> DeviceInfoListFragment()
            is TimelineDeviceTab -> DeviceTimelineFragment()
            is PageDeviceTab -> deviceFragmentFactory.createFragment(deviceViewModel.getDeviceId(), tab.pageId)
        }
        // The replace removes the previous tab's screen; the commit runs later on the main thread,
        // not before this call returns.
        childFragmentManager.beginTransaction().replace(container.id, fragment, tag).commit()
    }
}
