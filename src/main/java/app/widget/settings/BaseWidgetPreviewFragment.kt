/*
 * Shows a live preview of the widget being edited, built by an adapter from WidgetAdapterFactory.
 * The first value of widgetPreviewLiveData creates the adapter and its view. Later values rebind
 * that view, or tear it down and rebuild it when shouldRecreateView asks for that. Data stream
 * updates are loaded into stateHolder, which the adapter reads values from, and then trigger a
 * rebind. Fragment lifecycle events are passed on to adapters that implement WidgetLifecycle, and
 * onDestroyView recycles the view and drops the adapter so that the next view starts from scratch.
 */
package app.widget.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import app.dashboard.adapters.BaseWidgetAdapter
import app.dashboard.adapters.WidgetAdapterFactory
import app.dashboard.adapters.WidgetAdapterProvider
import app.dashboard.adapters.WidgetLifecycle
import app.grid.DataStreamMap
import app.res.ThemedInflaters
import app.templates.ThemeMode
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.widget.HeaderWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.box.HeaderBoxWidget
import ui.binding.ConstraintPairBinding

abstract class BaseWidgetPreviewFragment<T : Widget> : Fragment() {

    protected val viewModel: WidgetConstructorViewModel by activityViewModels()

    private var _binding: ConstraintPairBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    protected val binding get() = _binding!!

    private var widgetView: View? = null
    private var widgetAdapter: BaseWidgetAdapter? = null
    /**
     * A fragment field rather than a view field, so loaded stream values survive view recreation
     * and are handed to every new adapter.
     */
    private val stateHolder: DataStreamMap by lazy { DataStreamMap() }

    /**
     * Must be assigned before the first preview value arrives, because showWidget registers it
     * with the factory; otherwise access throws UninitializedPropertyAccessException.
     */
    lateinit var adapterProvider: WidgetAdapterProvider

    protected val currentWidget: T? get() = viewModel.widgetPreviewLiveData.value as? T

    /**
     * Hook to alter the widget before it reaches createView and the rebinds in updateWidgetWhere,
     * refreshWidgetWhere and the preview observer.
     */
    protected open fun transformWidget(widget: T): T = widget

    /**
     * Returning true for a new preview value recycles the current view and builds a new adapter
     * and view; the default false keeps one view and rebinds it.
     */
    protected open fun shouldRecreateView(widget: T): Boolean = false

    protected open fun onWidgetShown(widget: T) {}

    protected open fun onWidgetViewCreated(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: T
    ) {
    }

    protected open fun onWidgetViewDestroyed(widgetView: View) {}

    private fun showWidget(widget: T) {
        onWidgetShown(widget)

        // A new factory is built on each call. If getAdapter returns null, no view is created and
        // widgetAdapter stays null, so the next preview value calls showWidget again.
        widgetAdapter = WidgetAdapterFactory()
            .let {
                it.addProvider(adapterProvider)
                it.getAdapter(binding.root.context, widget.type)
            }?.apply {
                setInteractive(true)
                setGridMode(viewModel.gridMode)
                setDashBoardType(viewModel.dashBoardType)
                setValueStreamMapper(stateHolder)
            }

        val currentView = widgetView
        // A view that already exists is rebound in place rather than replaced, so the layout holds
        // a single preview view.
        if (currentView == null) {
            val createdView =
                widgetAdapter?.createView(binding.root.context, transformWidget(widget))
            widgetView = createdView
            if (createdView != null) {
                // The hook runs before the view is attached. If the binding was already cleared,
                // the safe call skips the attach.
                onWidgetViewCreated(createdView, widgetAdapter!!, widget)
                _binding?.contentLayout?.addView(
                    createdView,
                    createLayoutParams(widget, viewModel.gridMode)
                )
            }
        } else {
            widgetAdapter?.bindWidget(currentView, widget)
            widgetView?.requestLayout()
        }

        // Bring a new lifecycle-aware adapter up to the fragment's current state.
        val adapter = widgetAdapter
        // Start and resume callbacks fire only on transitions, so an adapter created after onStart
        // or onResume would otherwise never receive them.
        if (adapter is WidgetLifecycle) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                adapter.onStart()
            }
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                adapter.onResume()
            }
        }
    }

    protected open fun createLayoutParams(
        widget: T,
        gridMode: GridMode
    ): ConstraintLayout.LayoutParams {
        val layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            )

        // The first matching branch wins, so a HeaderBoxWidget keeps both dimensions as
        // MATCH_CONSTRAINT even if it is also a HeaderWidget.
        when (widget) {
            is HeaderBoxWidget -> {
                // no need to adjust the constraints, just match the parent
            }

            is HeaderWidget -> {
                // no need to adjust the constraints
                layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }

            else -> {
                // adjust constraints for the widget: its cells are as high as the grid makes a
                // cell of its width (a cell 100 wide is 135 high on the 8-column grid)
                layoutParams.dimensionRatio =
                    "${widget.width * 100}:${widget.height * gridMode.getGridCellHeight(100)}"
                // Width is the widget's share of the grid columns, and the ratio then sets the
                // height. For example, a widget 2 wide and 3 high on 8 columns gets 25% of the
                // parent width and the ratio "200:3h", where h is getGridCellHeight(100).
                layoutParams.matchConstraintPercentWidth =
                    widget.width.toFloat() / gridMode.columns
            }
        }

        // center the widget in the parent layout
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        // MATCH_CONSTRAINT sizes resolve only against constraints on both opposite sides, so these
        // four constraints are also what lets the sizes above take effect.
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        return layoutParams
    }

    /**
     * The predicate runs only when a widget exists, and the rebind happens only when a view
     * exists. Unlike refreshWidgetWhere, this also calls onWidgetShown first.
     */
    fun updateWidgetWhere(function: (T) -> Boolean) {
        val widget = currentWidget
        if (widget != null && function(widget) && widgetView != null) {
            onWidgetShown(widget)
            widgetAdapter?.bindWidget(widgetView!!, transformWidget(widget))
            widgetView?.requestLayout()
        }
    }

    /**
     * Same rebind as updateWidgetWhere, but without calling onWidgetShown.
     */
    fun refreshWidgetWhere(function: (T) -> Boolean) {
        val widget = currentWidget
        if (widget == null) {
            return
        }
        if (function(widget)) {
            if (widgetView != null) {
                widgetAdapter?.bindWidget(widgetView!!, transformWidget(widget))
                widgetView?.requestLayout()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // Light and Dark inflate through a themed inflater. A null or any other theme value uses
        // the inflater passed in.
        _binding = when (viewModel.themeSettingsLiveData.value) {
            ThemeMode.Light -> {
                val inflater =
                    ThemedInflaters.createThemedInflater(context, viewModel.constructorSettings, false)
                ConstraintPairBinding.inflate(inflater, container, false)
            }

            ThemeMode.Dark -> {
                val inflater =
                    ThemedInflaters.createThemedInflater(context, viewModel.constructorSettings, true)
                ConstraintPairBinding.inflate(inflater, container, false)
            }

            else -> ConstraintPairBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list loads as empty, and the loaded values are always followed by a rebind, so
        // the preview reflects new stream data immediately.
        viewModel.dataStreamsLiveData.observe(viewLifecycleOwner) { dataStreams ->
            stateHolder.load(dataStreams.orEmpty().toTypedArray(), 0)
            updateWidgetWhere { true }
        }

        viewModel.widgetPreviewLiveData.observe(viewLifecycleOwner) { widget ->
            if (widgetAdapter == null) {
                showWidget(widget as T)
            } else {
                if (shouldRecreateView(widget as T)) {
                    // Destroy and create widget view
                    if (widgetView != null) {
                        // The adapter is stopped before its view is recycled, and the click
                        // listener and extras are cleared by passing null.
                        if (widgetAdapter is WidgetLifecycle) {
                            (widgetAdapter as WidgetLifecycle).onStop()
                        }
                        widgetAdapter?.apply {
                            setClickListener(widgetView!!, widget, null)
                            onBindExtras(widgetView!!, null)
                            recycle(widgetView!!)
                        }
                        onWidgetViewDestroyed(widgetView!!)
                    }
                    // Cleared so that showWidget takes its creation branch; showWidget also builds
                    // a new adapter.
                    widgetView = null
                    showWidget(widget)
                } else {
                    if (widgetView != null) {
                        onWidgetShown(widget)
                        widgetAdapter?.bindWidget(widgetView!!, transformWidget(widget))
                        widgetView?.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * The fragment is already stopped at this point, so the adapter is only unbound and recycled
     * here. Nulling the adapter makes the observers of the next view call showWidget again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        if (widgetView != null) {
            widgetAdapter?.apply {
                setClickListener(widgetView!!, currentWidget, null)
                onBindExtras(widgetView!!, null)
                recycle(widgetView!!)
            }
            onWidgetViewDestroyed(widgetView!!)
        }
        widgetView = null
        widgetAdapter = null
    }

    /**
     * Each of these four callbacks forwards only to an adapter implementing WidgetLifecycle and
     * does nothing while the adapter is null.
     */
    override fun onPause() {
        super.onPause()
        if (widgetAdapter is WidgetLifecycle) {
            (widgetAdapter as WidgetLifecycle).onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (widgetAdapter is WidgetLifecycle) {
            (widgetAdapter as WidgetLifecycle).onResume()
        }
    }

    override fun onStart() {
        super.onStart()
        if (widgetAdapter is WidgetLifecycle) {
            (widgetAdapter as WidgetLifecycle).onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (widgetAdapter is WidgetLifecycle) {
            (widgetAdapter as WidgetLifecycle).onStop()
        }
    }
}
