/*
 * Builds an organization screen from an app bar, a tab strip and a child fragment container. Tabs
 * come from the activity-scoped OrganizationViewModel. A tab click writes that tab into the view
 * model's selected-tab value. The selected-tab observer then swaps the child fragment and shows or
 * hides the app bar action. The binding exists only between onCreateView and onDestroyView, and
 * listeners are detached before it is cleared.
 */
package app.organization.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import app.action2.ContractorOrganizationTab
import app.action2.InfoOrganizationTab
import app.action2.UserListOrganizationTab
import app.action2.ShowMetaFieldListAction
import app.action2.Tab2
import app.organization2.OrganizationInfoFragment
import app.permission2.LayoutMode
import app.permission2.PercentWidthLayoutListener
import app.permission2.TabLayoutOrientation
import app.permission2.addAllFragments
import app.permission2.closeActivity
import app.permission2.getAppComponent
import app.permission2.organizationTerm
import app.resources5.ResourceIds
import app.settings.fragment.OrganizationUserListFragment
import app.ui.binding7.AppBarTabsBinding
import app.ui.fragments.FragmentFactory
import app.resources.ViewIds as RoleButtonIds
import app.viewmodel.ActionViewModel
import app.widget.filter.FragmentWidgetFlow
import cc.zenbefen.organization.viewmodel.OrganizationViewModel
import cc.zenbefen.theme.header.addAction
import cc.zenbefen.theme.material.setupWithAppBar
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

class OrganizationFragment : InjectedBaseFragment() {

    @Inject
    lateinit var fragmentFactory: FragmentFactory

    @Inject
    lateinit var userListInterceptor: FragmentWidgetFlow

    private var binding: AppBarTabsBinding? = null
    private val organizationViewModel: OrganizationViewModel by activityViewModels()
    private val secondaryViewModel: ActionViewModel by activityViewModels()

    /**
     * Lazy creates a single instance, so the removeOnTabSelectedListener calls get the same
     * reference that addOnTabSelectedListener registered.
     */
    private val tabSelectionListener by lazy {
        object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabData = tab.tag
                // The tag is set when tabs are rebuilt, so a tab without a Tab2 tag is ignored.
                if (tabData is Tab2) {
                    // Setting the value fires the selected-tab observer in onViewCreated, which
                    // swaps the child fragment.
                    organizationViewModel.getSelectedTab().value = tabData
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //NO:OP
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                //NO:OP
            }
        }
    }

    /**
     * Holds the tag of the last observed tab, so analytics is told only when the tab tag actually
     * changes.
     */
    private var currentRoute: String? = null
    /**
     * Throws if used before onCreateView assigns the binding or after onDestroyView clears it.
     */
    private fun getBinding() = binding!!

    /**
     * Reads the binding, so this works only while the view exists.
     */
    override fun createOrientationHelper(): LayoutMode {
        return TabLayoutOrientation(getBinding().tabLayout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = AppBarTabsBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.rootView.setupWithAppBar(binding.appBar)
        binding.rootView.addOnLayoutChangeListener(
            PercentWidthLayoutListener(
                binding.fragmentContainer.id,
                binding.content
            )
        )

        binding.appBar.run {
            setTitle(organizationTerm.singleTerm)
            hideBackButton()
            setNavigationOnClickListener {
                onNavigationClick(it)
            }

            addAction(
                RoleButtonIds.actionButton,
                ResourceIds.actionIcon,
                ResourceIds.actionTitle
            )
            // Starts hidden. Only showEmptyFragment can reveal it, and the other two show methods
            // hide it again.
            setActionVisible(RoleButtonIds.actionButton, false)

            setOnActionClick {
                // The event is sent only when the interceptor reports it is not available for this
                // context. Otherwise the click does nothing here.
                if (!userListInterceptor.isAvailable(requireContext())) {
                    secondaryViewModel.sendEvent(ShowMetaFieldListAction.INSTANCE)
                }
            }
        }
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call covers a binding that was never created.
        binding?.run {
            appBar.run {
                setNavigationOnClickListener(null)
                setOnActionClick(null)
            }
            tabLayout.removeOnTabSelectedListener(tabSelectionListener)
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        userListInterceptor.bindFragment(this)

        organizationViewModel.getTabs().observe(viewLifecycleOwner) { tabs ->
            if (tabs.size < 2) {
                getBinding().tabLayout.visibility = View.GONE
            } else {
                getBinding().tabLayout.run {
                    // Detached during the rebuild because TabLayout selects the first tab added to
                    // an empty layout. Without this, adding tab one of three would overwrite the
                    // stored selection.
                    removeOnTabSelectedListener(tabSelectionListener)
                    removeAllTabs()
                    tabs.forEach { tabData ->
                        val tab = newTab()
                            .setTag(tabData)
                            .setText(tabData.labelRes)

                        addTab(tab)
                        // If no tab equals the stored selection, the first tab stays visually
                        // selected while the view model keeps its old value.
                        if (organizationViewModel.getSelectedTab().value == tabData) {
                            tab.select()
                        }
                    }
                    // Reattached last, so only later user clicks reach the view model.
                    addOnTabSelectedListener(tabSelectionListener)
                    visibility = View.VISIBLE
                }
            }
        }

        organizationViewModel.getSelectedTab().observe(viewLifecycleOwner) { action ->
            if (action.tag != currentRoute) {
                currentRoute = action.tag
                getAppComponent().analyticsHandler.setUserId(action.tag)
            }
            // Any other Tab2 type leaves the current child fragment in place.
            when (action) {
                is InfoOrganizationTab -> showHomeFragment()
                is UserListOrganizationTab -> showEmptyFragment()
                is ContractorOrganizationTab -> showCurrentFragment()
            }
        }
    }

    private fun onNavigationClick(view: View) {
        closeActivity()
    }

    private fun showCurrentFragment() {
        getBinding().appBar.setActionVisible(RoleButtonIds.actionButton, false)
        val fragment = fragmentFactory.createHomeFragment()
        // With no home fragment from the factory, addAllFragments fills the same transaction
        // instead of a single replace.
        if (fragment == null) {
            childFragmentManager.beginTransaction().run {
                addAllFragments(childFragmentManager)
                commit()
            }
        } else {
            childFragmentManager.beginTransaction()
                .replace(RoleButtonIds.fragmentContainer, fragment)
                .commit()
        }
    }

    private fun showHomeFragment() {
        getBinding().appBar.setActionVisible(RoleButtonIds.actionButton, false)
        childFragmentManager.beginTransaction()
            .replace(RoleButtonIds.fragmentContainer, OrganizationInfoFragment())
            .commit()
    }

    private fun showEmptyFragment() {
        // A null or false value keeps the action hidden. It is shown only for an explicit true.
        if (organizationViewModel.getUserInviteSupported().value == true) {
            getBinding().appBar.setActionVisible(RoleButtonIds.actionButton, true)
        }
        childFragmentManager.beginTransaction()
            .replace(RoleButtonIds.fragmentContainer, OrganizationUserListFragment())
            .commit()
    }
}
