/*
 * Hosts a two-tab constructor screen whose navigation bar offers a widget tab and a settings tab,
 * each tap swapping a fresh child fragment into the content container. The view model is scoped to
 * the activity and shared with other fragments there. Pending widget edits are committed on every
 * pause. Content stays above the keyboard by adjusting its bottom margin.
 */
package app.widget.settings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.theme.material.bottomBarItemIconState
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.material.setImeAnimationListener
import app.permission2.observeFragmentSnackMessages
import app.res.ViewIds
import app.resources5.ResourceIds
import com.google.android.material.navigation.NavigationBarView

class WidgetConstructorFragment : BaseConstructorFragment() {

    /**
     * Activity-scoped, so every fragment of the host activity sees the same instance and its
     * pending edits.
     */
    private val viewModel by activityViewModels<WidgetConstructorViewModel>()

    /**
     * Lazy, so every call to createNavigationListener returns the same listener; returning true
     * lets the bar mark the tapped item as selected.
     */
    private val itemSelectedListener by lazy {
        NavigationBarView.OnItemSelectedListener { item -> showFragment(item.itemId); true }
    }

    override fun onDestroyView() {
        // Removes the listener installed in onViewCreated while the binding is still reachable, so
        // it cannot outlive the view.
        binding.root.clearInsetsListener()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so edits are saved both when leaving the screen and when the app
        // goes to the background.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setNavigationEnabled(true)

        binding.root.setImeAnimationListener { imeBottom ->
            //since we are using bottom navigation, we have to adjust bottom margin of the current fragment
            val layoutContent = binding.layoutContent
            val params = layoutContent.layoutParams as ViewGroup.MarginLayoutParams

            //we don't want to go lower than bottom navigation view when keyboard is hidden
            params.bottomMargin = (imeBottom - binding.bottomNavigation.measuredHeight).coerceAtLeast(0)
            layoutContent.layoutParams = params
        }

        binding.navigationRail.minimumWidth = 72.dpToPxInt()

        // After recreation the fragment manager restores the previous child, so the default tab is
        // shown only on first creation and restored state is kept.
        if (childFragmentManager.fragments.isEmpty()) {
            showFragment(getDefaultItemId())
        }

        viewModel.snackMessageLiveData.observeFragmentSnackMessages(this, binding.root)
    }

    override fun setupNavigation(navigationView: NavigationBarView) {
        val menu = navigationView.menu
        menu.add(0, ViewIds.action_widget, 0, ResourceIds.widget).setIcon(
            bottomBarItemIconState(
                navigationView,
                ResourceIds.ic_widget,
                ResourceIds.ic_widget_filled
            )
        )
        menu.add(0, ViewIds.action_settings, 0, ResourceIds.classic_settings).setIcon(
            bottomBarItemIconState(
                navigationView,
                ResourceIds.ic_settings_rounded,
                ResourceIds.ic_settings_filled
            )
        )
        // A value of 0 means nothing is selected yet, so the widget tab becomes the default.
        if (navigationView.selectedItemId == 0) {
            navigationView.selectedItemId = ViewIds.action_widget
        }
    }

    override fun createNavigationListener(): NavigationBarView.OnItemSelectedListener {
        return itemSelectedListener
    }

    /**
     * Each call builds a new fragment instance and replaces the current one; item ids other than
     * these two are ignored.
     */
    private fun showFragment(itemId: Int) {
        when (itemId) {
            ViewIds.action_widget -> {
                val newFragment = WidgetSettingsFragment()
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(binding.layoutContent.id, newFragment)
                transaction.commit()
            }
            ViewIds.action_settings -> {
                val newFragment = ClassicWidgetFragment()
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(binding.layoutContent.id, newFragment)
                transaction.commit()
            }
        }
    }
}
