package app.widget.settings

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationBarView
import ui.binding.WidgetConstructorBinding

/**
 * Tab host of the widget constructor: the subclass fills the navigation menu (the bottom bar, or
 * the rail on wide screens) and shows the selected tab's fragment in layoutContent.
 */
abstract class BaseConstructorFragment : Fragment() {

    private var bindingNullable: WidgetConstructorBinding? = null

    /** Valid only between onCreateView and onDestroyView. */
    protected val binding: WidgetConstructorBinding get() = bindingNullable!!

    protected abstract fun setupNavigation(navigationView: NavigationBarView)

    protected abstract fun createNavigationListener(): NavigationBarView.OnItemSelectedListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val newBinding = WidgetConstructorBinding.inflate(inflater, container, false)
        bindingNullable = newBinding
        listOf<NavigationBarView>(newBinding.bottomNavigation, newBinding.navigationRail).forEach {
            setupNavigation(it)
            it.setOnItemSelectedListener(createNavigationListener())
        }
        setNavigationEnabled(false)
        return newBinding.root
    }

    /** Shows the bar (the rail in landscape) when enabled, else neither. */
    protected fun setNavigationEnabled(enabled: Boolean) {
        val wide = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding.bottomNavigation.isVisible = enabled && !wide
        binding.navigationRail.isVisible = enabled && wide
    }

    /** Selects the item on the bar and on the rail. */
    protected fun setSelectedTab(itemId: Int) {
        binding.bottomNavigation.selectedItemId = itemId
        binding.navigationRail.selectedItemId = itemId
    }

    /** The item the bar selects first. */
    protected fun getDefaultItemId(): Int = binding.bottomNavigation.selectedItemId

    override fun onDestroyView() {
        bindingNullable?.run {
            bottomNavigation.setOnItemSelectedListener(null)
            navigationRail.setOnItemSelectedListener(null)
        }
        bindingNullable = null
        super.onDestroyView()
    }
}
