/*
 * Builds the settings list for the widget held in an activity-scoped view model. onCreateView
 * inflates the recycler layout, creates the adapter, lets subclasses register listeners and adjust
 * the recycler, and sets the item animator; onViewCreated then observes the widget and
 * theme-settings LiveData. Each non-null widget value rebuilds the list: a theme toggle first,
 * then whatever the subclass's buildItems returns. Picking a toggle option writes the theme to the
 * view model and rebuilds at once. binding and the layout listener exist only between onCreateView
 * and onDestroyView.
 */
package app.widget.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import app.animation.OvershootItemAnimator
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.res.ViewIds
import com.zenbefen.android.R
import app.templates.ThemeMode
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.widget.HasGradient
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.applyInsets
import ui.binding.RecyclerRefreshBinding

abstract class BaseWidgetFragment<T : Widget>() : Fragment() {
    private var binding: RecyclerRefreshBinding? = null
    private var layoutChangeListener: OnLayoutChangeListener? = null
    protected val viewModel by activityViewModels<WidgetConstructorViewModel>()
    /**
     * Created once per fragment, so the same observer lambda is registered on every view creation;
     * a null widget only stops the refresh indicator and leaves the list as it was.
     */
    private val changeHandler = lazy<(Widget?) -> Unit> {
        return@lazy { widget ->
            binding?.swipeRefresh?.isRefreshing = false
            widget?.let(::bindWidgetItems)
        }
    }
    /**
     * Null before onCreateView and after onDestroyView, so callers must tolerate a missing
     * adapter.
     */
    protected val widgetAdapter get() = binding?.recyclerView?.adapter as ZenbefenListAdapter?
    protected open val useLayoutListener = true
    /**
     * Records the theme used by the last bindWidgetItems; the theme observer compares against it
     * to skip redundant rebinds.
     */
    protected var themeMode = ThemeMode.None
        private set

    open fun onRecyclerReady(list: RecyclerView) {
        // meant to be overridden
    }

    /**
     * The cast is unchecked, so a widget of another type fails only where a caller uses it as T.
     */
    @Suppress("UNCHECKED_CAST")
    protected val widget: T? get() = viewModel.widgetLiveData.value as T?

    protected val isLightTheme: Boolean get() = viewModel.themeSettingsLiveData.value != ThemeMode.Dark

    /**
     * A null theme value counts as light here and as not dark.
     */
    protected val isDarkTheme: Boolean get() = viewModel.themeSettingsLiveData.value == ThemeMode.Dark

    /**
     * Dark selects the dark option, and anything else, null included, selects the light one; the
     * toggle is always the first item, ahead of the subclass's items.
     */
    fun bindWidgetItems(widget: Widget) {
        val list = widgetAdapter
        themeMode = viewModel.themeSettingsLiveData.value ?: ThemeMode.None
        val directTheme = viewModel.themeModeLiveData.value ?: ThemeMode.None
        val defaultIcon = if (themeMode == ThemeMode.Dark) {
            ViewIds.themeDark
        } else {
            ViewIds.themeLight
        }
        // For example, settings Dark and direct Light give sameTheme false and isLight false.
        val sameTheme = themeMode == directTheme
        val toggleItems = ListItem.ToggleListItem2(
            id = ViewIds.themeToggle,
            selectedId = defaultIcon,
            titles = arrayOf(getString(R.string.system), getString(R.string.datapoint)),
            ids = intArrayOf(ViewIds.themeLight, ViewIds.themeDark)
        )
        @Suppress("UNCHECKED_CAST")
        val listItems = buildItems(widget as T, sameTheme, themeMode == ThemeMode.Light)
        val items = arrayOf<ListItem>(toggleItems) + listItems
        // Does nothing once the view is destroyed.
        list?.updateItems(items)
    }

    open fun setupAdapter(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemToggleChangedListener2(ViewIds.themeToggle) {
            // Any id other than the dark option maps to Light.
            val theme = if (it == ViewIds.themeDark) {
                ThemeMode.Dark
            } else {
                ThemeMode.Light
            }
            viewModel.setTheme(theme)
            // Rebinding here also redraws widgets without a gradient, which the theme observer
            // ignores.
            viewModel.widgetLiveData.value?.let(
                ::bindWidgetItems
            )
        }
    }

    /**
     * The function's Boolean result becomes the result of the lambda passed to applyWidgetChange.
     */
    fun setWidgetUpdater(function: (T) -> Boolean) {
        @Suppress("UNCHECKED_CAST")
        viewModel.applyWidgetChange { function(it as T) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        val binding = RecyclerRefreshBinding.inflate(inflater, group, false)
        this.binding = binding

        val rootView = binding.root
        if (useLayoutListener) {
            // Kept so onDestroyView can remove it from the root view.
            layoutChangeListener = rootView.attachLayoutListener(binding.recyclerView)
        }
        // The pull gesture is off; the indicator is only ever cleared in changeHandler.
        binding.swipeRefresh.isEnabled = false
        val list = binding.recyclerView
        list.applyInsets()
        val adapter = ZenbefenListAdapter()
        // Listeners are registered before the adapter is attached, and onRecyclerReady runs after,
        // so overrides see the adapter in place.
        setupAdapter(adapter)
        list.adapter = adapter
        onRecyclerReady(list)
        // With change animations off, updated items are redrawn in place rather than cross-faded.
        list.itemAnimator = OvershootItemAnimator(OvershootInterpolator(1.0f)).apply {
            supportsChangeAnimations = false
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the layout listener and adapter listeners before the binding is dropped, so
        // nothing keeps calling into the destroyed view.
        binding?.let {
            val listener = layoutChangeListener
            if (listener != null) {
                it.root.removeOnLayoutChangeListener(listener)
            }
            (it.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
        layoutChangeListener = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        ViewCompat.requestApplyInsets(view)

        // Tied to viewLifecycleOwner, so observers end with the view, and the current value
        // arrives when the view starts, building the first list.
        viewModel.widgetLiveData.observe(viewLifecycleOwner, changeHandler.value)
        viewModel.themeSettingsLiveData.observe(viewLifecycleOwner) {
            val widget = viewModel.widgetLiveData.value ?: return@observe

            if (widget !is HasGradient) return@observe
            // Rebuilds only for widgets with a gradient and only when the theme differs from the
            // one last bound.
            if (it != themeMode) {
                bindWidgetItems(widget)
            }
        }
    }

    /**
     * Subclasses return the items shown below the theme toggle, built from the theme flags
     * computed in bindWidgetItems.
     */
    abstract fun buildItems(widget: T, sameTheme: Boolean, isLight: Boolean): Array<ListItem>
}
