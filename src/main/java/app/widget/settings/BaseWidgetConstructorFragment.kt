/*
 * Builds a settings list for a one-pin widget and keeps it in step with a view model shared across
 * the activity. The observers on the widget, theme and data-stream LiveData, and the theme toggle,
 * all call updateSettings. It puts a theme toggle ahead of the items from buildSettingItems and
 * hands the array to the adapter. The data-stream row opens streamPicker, whose callbacks write
 * the choice back through the view model. The binding exists only from onCreateView to
 * onDestroyView, and streamPicker is registered in onCreate before any launch.
 */
package app.widget.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.permission2.attachLayoutListener
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.templates.ThemeMode
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.HasGradient
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.applyInsets
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import app.animation.OvershootItemAnimator
import ui.binding.RecyclerRefreshBinding

/**
 * dataTypes is handed unchanged to the stream picker on every launch.
 */
abstract class BaseWidgetConstructorFragment(private val dataTypes: Array<DataType>) : Fragment() {

    /**
     * Scoped to the activity, so every fragment of that activity gets the same instance and widget
     * state.
     */
    protected val viewModel: WidgetConstructorViewModel by activityViewModels()

    /**
     * Null outside the view lifecycle, so requireBinding and updateDataStreamList throw if called
     * then.
     */
    private var binding: RecyclerRefreshBinding? = null
    /**
     * Read through the binding, so it is null after onDestroyView and updateSettings then builds
     * items but shows nothing.
     */
    protected val adapter: ZenbefenListAdapter?
        get() = binding?.recyclerView?.adapter as ZenbefenListAdapter?

    protected var currentTheme: ThemeMode = ThemeMode.None
        /**
         * Holds the theme the list was last built with; only updateSettings sets it, and the theme
         * observer compares against it.
         */
        private set

    /**
     * True for Light, None or an unset value; only Dark makes it false.
     */
    protected val isLightTheme: Boolean
        get() = viewModel.themeSettingsLiveData.value != ThemeMode.Dark

    protected val selectedWidget: OnePinWidget?
        get() = viewModel.widgetLiveData.value as OnePinWidget?

    private val widgetObserver = Observer<Widget?> {
        // Stops any refresh indicator before rebuilding from the new widget.
        binding?.swipeRefresh?.isRefreshing = false
        updateSettings(it as OnePinWidget)
    }

    /**
     * Created with the fragment so it can be registered in onCreate; both callbacks go to
     * overridable methods.
     */
    private val streamPicker = DataStreamSelectLauncher(
        onSelected = { _, _, item -> onDataStreamSelected(item) },
        onCleared = { clearDataStream() }
    )

    protected open fun updateDataStreamList() {
        // Hides the keyboard and clears focus before the picker opens.
        binding!!.root.hideKeyboardAndFocus()
        streamPicker.launch(
            tag = 0,
            productId = viewModel.productId,
            dataTypes = dataTypes,
            dataStreamIdSel = selectedWidget?.dataStreamId,
            isBlueprint = viewModel.isBlueprint(),
            templateId = viewModel.templateId
        )
    }

    protected open fun clearDataStream() {
        viewModel.setOnePinStream(null)
    }

    protected open fun onDataStreamSelected(dataStream: DataStream) {
        viewModel.setOnePinStream(dataStream)
    }

    protected fun requireBinding(): RecyclerRefreshBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, ahead of any launch from updateDataStreamList.
        streamPicker.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RecyclerRefreshBinding.inflate(inflater, container, false).also { binding ->
            val window = binding.root
            val rv = binding.recyclerView
            window.attachLayoutListener(rv)
            // Pull to refresh is disabled, though widgetObserver still resets isRefreshing.
            binding.swipeRefresh.isEnabled = false
            rv.applyInsets()
            // Callbacks are set before onListReady, so subclasses see a fully wired adapter.
            rv.adapter = ZenbefenListAdapter().apply(::setupAdapterCallbacks)
            onListReady(rv)
            // Turning off change animations means items changed by updateItems are rebound in
            // place.
            rv.itemAnimator = OvershootItemAnimator(OvershootInterpolator(1.0f)).apply {
                supportsChangeAnimations = false
            }
        }
        return binding!!.root
    }

    open fun onListReady(list: RecyclerView) {
        //no op
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are dropped before the binding so the adapter keeps no callbacks into this
        // view.
        adapter?.clearListeners()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
        // Observing with viewLifecycleOwner ties all three observers to the same lifetime as the
        // binding.
        viewModel.widgetLiveData.observe(viewLifecycleOwner, widgetObserver)
        viewModel.themeSettingsLiveData.observe(viewLifecycleOwner) {
            val widget = viewModel.widgetLiveData.value ?: return@observe
            // Widgets without HasGradient ignore theme changes; others rebuild only when the theme
            // differs from currentTheme.
            if (widget !is HasGradient) return@observe
            if (it != currentTheme) {
                updateSettings(widget as OnePinWidget)
            }
        }
        // A new stream list triggers a rebuild, so the stream row can resolve the widget's stream
        // id.
        viewModel.dataStreamsLiveData.observe(viewLifecycleOwner) {
            viewModel.widgetLiveData.value?.let {
                updateSettings(it as OnePinWidget)
            }
        }
    }

    open fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        adapter.setOnListItemToggleChangedListener2(ViewIds.themeToggle) {
            viewModel.setTheme(if (it == ViewIds.themeDark) ThemeMode.Dark else ThemeMode.Light)
            viewModel.widgetLiveData.value?.let {
                updateSettings(it as OnePinWidget)
            }
        }
        adapter.setOnListItemClickListener(ViewIds.dataStream) { updateDataStreamList() }
    }

    fun updateSettings(widget: OnePinWidget) {
        currentTheme = viewModel.themeSettingsLiveData.value ?: ThemeMode.None
        val themeModeLd = viewModel.themeModeLiveData.value ?: ThemeMode.None
        // Example: settings Dark and theme mode Dark give sameTheme true, which hides the stream
        // row in buildSettingItems.
        val sameTheme = currentTheme == themeModeLd
        // None falls to the light option, as Light does.
        val activeThemeIndex = if (currentTheme == ThemeMode.Dark) ViewIds.themeDark else ViewIds.themeLight

        val commonItems = arrayOf<ListItem>(
            ListItem.ToggleListItem2(
                id = ViewIds.themeToggle,
                selectedId = activeThemeIndex,
                titles = arrayOf(getString(ResourceIds.lightTheme), getString(ResourceIds.darkTheme)),
                ids = intArrayOf(ViewIds.themeLight, ViewIds.themeDark),
                labelResId = ResourceIds.themeTitle
            )
        )

        // The toggle always comes first; lightTheme is false only for Dark.
        val result = commonItems + buildSettingItems(widget, sameTheme, currentTheme != ThemeMode.Dark)
        adapter?.updateItems(result)
    }

    open fun buildSettingItems(
        widget: OnePinWidget,
        sameTheme: Boolean,
        lightTheme: Boolean
    ): Array<ListItem> {
        val stream = viewModel.findDataStream(widget.dataStreamId)
        return arrayOf(
            ListItem.HeaderListItem(ViewIds.settingsHeader, sameTheme,
                titleResId = ResourceIds.settingsTitle),
            stream.createDataStreamItem(ViewIds.dataStream, ResourceIds.dataStreamTitle, isVisible = !sameTheme)
        )
    }

    /** Applies an edit to the widget, typed as the widget kind the screen edits. */
    @Suppress("UNCHECKED_CAST")
    fun <W : Widget> setChangeListener(function: (W) -> Boolean) {
        // The cast is erased at runtime, so a wrong W fails with ClassCastException inside
        // function, not here.
        viewModel.applyWidgetChange { function(it as W) }
    }
}
