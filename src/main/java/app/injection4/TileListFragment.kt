/*
 * Shows the navigation menu as a spaced list of tiles, with a privacy-policy button and,
 * optionally, a "new events" badge. Views are built in onCreateView, then fed in onViewCreated by
 * observers on activity-scoped view models, which share the menu items and new-event state with
 * the host activity. Tile taps and the button are sent to the activity's ActionViewModel as
 * events. onDestroyView removes the listeners and drops the binding, so observers that fire later
 * find no adapter and do nothing.
 */
package app.injection4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import backgrounds.BackgroundIds
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.model.additional.TileListSettings
import cc.zenbefen.model.additional.UrlAction
import cc.zenbefen.shell.viewmodel.LastSeenViewModel
import cc.zenbefen.shell.viewmodel.NavigationMenuViewModel
import cc.zenbefen.theme.background.BackgroundStyler
import cc.zenbefen.theme.material.addItemClickListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding6.NestedScrollBinding
import app.util.SpacingItemDecoration
import app.res3.DimenIds
import app.permission2.closeParentMenus
import javax.inject.Inject
import menu.MenuAdapter
import app.drawer.model.BadgedNavigationItem
import app.drawer.model.NavigationItem
import app.drawer.model.NavigationItemUtils.copyItems
import app.resources5.ResourceIds
import app.viewmodel.ActionViewModel

@AndroidEntryPoint
class TileListFragment : HiltFragment() {

    /**
     * Scoped with activityViewModels, so all three view models are the activity's instances, not
     * ones private to this fragment.
     */
    private val navigationMenuViewModel: NavigationMenuViewModel by activityViewModels()
    private val lastSeenViewModel: LastSeenViewModel by activityViewModels()
    private val tileViewModel: ActionViewModel by activityViewModels()

    @Inject
    lateinit var tileListSettings: TileListSettings

    @Inject
    lateinit var appLinksData: AppLinksData

    /**
     * Holds a value only between onCreateView and onDestroyView; every later use reads it into a
     * local and checks for null.
     */
    private var binding: NestedScrollBinding? = null
    /**
     * Kept so onDestroyView can take the same listener off the RecyclerView.
     */
    private var recyclerListener: RecyclerView.OnChildAttachStateChangeListener? = null

    private fun onPrivacyPolicyClick(view: View) {
        // The policy URL comes from the injected AppLinksData, and the title from the
        // privacyPolicy string resource.
        tileViewModel.sendEvent(UrlAction(appLinksData.privacyPolicyUrl, getString(ResourceIds.privacyPolicy)))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = NestedScrollBinding.inflate(inflater, container, false)
        this.binding = binding

        BackgroundStyler.applyBackground(
            binding.root,
            BackgroundIds.menuBackground
        )

        binding.root.setAppBarInsetsListenerFlagged(
            binding.image,
            binding.footer
        )

        binding.recyclerView.adapter = MenuAdapter()
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                binding.recyclerView.getResources().getDimensionPixelOffset(DimenIds.itemSpacing)
            )
        )
        // The adapter is read again on each click rather than captured, so a missing MenuAdapter
        // or a null item ends the click with nothing sent.
        this.recyclerListener = binding.recyclerView.addItemClickListener({ position, _ ->
            val menuAdapter = binding.recyclerView.getAdapter() as MenuAdapter?
            if (menuAdapter != null) {
                val navigationItem: NavigationItem? = menuAdapter.getItem(position)
                if (navigationItem != null) {
                    if (navigationItem is BadgedNavigationItem) {
                        // Tapping a badged item clears the new-event state before the item is
                        // sent, which hides the badge through the hasNewEvents observer.
                        lastSeenViewModel.clearNewEvents()
                    }
                    tileViewModel.sendEvent(navigationItem)
                    // Runs only after the item event has gone out, and only when an item was
                    // found.
                    closeParentMenus()
                }
            }
        })

        binding.button.setOnClickListener { v: View ->
            onPrivacyPolicyClick(v)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val binding = this.binding
        if (binding != null) {
            val recyclerListener = this.recyclerListener
            if (recyclerListener != null) {
                binding.recyclerView.removeOnChildAttachStateChangeListener(recyclerListener)
            }
            binding.button.setOnClickListener(null)
        }
        this.binding = null
        this.recyclerListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the app-bar insets listener set in onCreateView receives them
        // for this view.
        ViewCompat.requestApplyInsets(view)
        // Tied to the view lifecycle, so the updates stop when the view is destroyed; each update
        // replaces the adapter's items with copyItems(items).
        navigationMenuViewModel.menuItems.observe(
            getViewLifecycleOwner()
        ) { items: Array<NavigationItem> ->
            val binding = this.binding
            val menuAdapter: MenuAdapter? = if (binding != null) binding.recyclerView.getAdapter() as MenuAdapter? else null
            if (menuAdapter != null) {
                menuAdapter.setMenuItems(copyItems(items))
            }
        }
        // When forcedOneTileUiOn is set, no badge observer is registered, so this fragment never
        // changes badge visibility.
        if (!tileListSettings.forcedOneTileUiOn) {
            lastSeenViewModel.hasNewEvents.observe(
                getViewLifecycleOwner()
            ) { value: Boolean ->
                val binding = this.binding
                val menuAdapter: MenuAdapter? = if (binding != null) binding.recyclerView.getAdapter() as MenuAdapter? else null
                if (menuAdapter != null) {
                    menuAdapter.setBadgeVisibility(value)
                }
            }
        }
    }
}
