package app.widget.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.grid.DataStreamMap
import app.res.ThemedInflaters
import app.templates.ThemeMode
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.core.widget.Widget
import ui.binding.ConstraintPairBinding

abstract class BaseCustomWidgetPreviewFragment<T : Widget> : Fragment() {

    /**
     * Null until the view model posts a first preview widget, so callers must handle a missing
     * widget.
     */
    protected val widget: Widget?
        get() = viewModel.widgetPreviewLiveData.value

    protected val viewModel: WidgetConstructorViewModel by activityViewModels()

    private var _binding: ConstraintPairBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so only use it while a view exists.
     */
    protected val binding: ConstraintPairBinding get() = _binding!!

    private val previewHelper by lazy {
        DataStreamMap()
    }

    private var previewView: View? = null

    /**
     * Add the preview view to the layout. Override createLayoutParams to customize positioning.
     */
    protected open fun addPreviewView() {
        previewView = createPreviewView()
        binding.contentLayout.addView(previewView, createLayoutParams())
    }

    /**
     * Create the actual view for this widget type.
     */
    protected abstract fun createPreviewView(): View

    /**
     * Create layout params for positioning the preview view.
     * Override for custom positioning.
     */
    protected open fun createLayoutParams(): ConstraintLayout.LayoutParams {
        // A 0 by 0 size means match constraints, so with all four edges pinned to the parent the
        // preview fills the content layout.
        return ConstraintLayout.LayoutParams(0, 0).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /**
     * Called after the first preview view is created and added to the layout.
     * Use this for one-time setup like attaching listeners.
     */
    protected open fun onWidgetViewBound(widgetView: View, widget: Widget) {

    }

    /**
     * Bind widget data to the view.
     * Called both on initial creation and on subsequent updates.
     */
    protected abstract fun bindWidgetView(widgetView: View, widget: Widget)

    protected open fun onWidgetBound(widget: Widget) {

    }

    /**
     * Determine if the widget view needs to be rebuilt when the widget changes.
     * Override to compare relevant widget properties.
     *
     * @param widget The new widget state
     * @return true if view must be rebuilt, false to just update existing view
     */
    protected open fun shouldRebuild(widget: Widget): Boolean {
        return false
    }

    protected open fun onWidgetViewReleased(widgetView: View) {

    }

    /**
     * Does nothing when no widget is posted or the predicate rejects it. Without a preview view,
     * only onWidgetBound runs.
     */
    fun updateIfMatches(function: (Widget) -> Boolean) {
        widget?.let {
            if (function(it)) {
                onWidgetBound(it)
                previewView?.let { view -> bindWidgetView(view, it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val themeLiveData = viewModel.themeSettingsLiveData
        // A null or unlisted theme falls back to the fragment's own inflater.
        val viewBinding = when (themeLiveData.value) {
            ThemeMode.Light -> {
                val lightInflater = ThemedInflaters.createThemedInflater(context, viewModel.constructorSettings, false)
                ConstraintPairBinding.inflate(lightInflater, container, false)
            }
            ThemeMode.Dark -> {
                val darkInflater = ThemedInflaters.createThemedInflater(context, viewModel.constructorSettings, true)
                ConstraintPairBinding.inflate(darkInflater, container, false)
            }
            else -> ConstraintPairBinding.inflate(inflater, container, false)
        }
        _binding = viewBinding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // The binding is already null here, so onWidgetViewReleased overrides must not touch it.
        previewView?.let { onWidgetViewReleased(it) }
        previewView = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.dataStreamsLiveData.observe(viewLifecycleOwner) { dataStreams ->
            previewHelper.load(dataStreams.orEmpty().toTypedArray(), 0)
            // Any data stream change rebinds the current widget without checking it.
            updateIfMatches { true }
        }

        viewModel.widgetPreviewLiveData.observe(viewLifecycleOwner) { widget ->
            val currentView = previewView
            // onWidgetViewBound runs only here, once per view lifecycle. The rebuild path skips
            // both it and onWidgetBound.
            if (currentView == null) {
                // First time - create everything
                addPreviewView()
                previewView!!.apply {
                    // T is erased, so this cast is not checked at runtime; the method-level
                    // suppression covers it.
                    onWidgetViewBound(this, widget as T)
                    bindWidgetView(this, widget)
                }
            } else {
                // View exists - decide if we need to rebuild or just update
                if (shouldRebuild(widget as T)) {
                    // Clears the container so the rebuilt view is its only child.
                    binding.contentLayout.removeAllViews()
                    addPreviewView()
                    bindWidgetView(previewView!!, widget)
                } else {
                    // Just update the existing view
                    onWidgetBound(widget)
                    bindWidgetView(previewView!!, widget)
                }
            }
        }
    }
}
