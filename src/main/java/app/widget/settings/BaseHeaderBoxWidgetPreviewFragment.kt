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
import app.widget.WidgetContainer
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.constructor.widget.header.ConstructorHeaderWidgetFactory
import cc.zenbefen.model.core.widget.Widget
import ui.binding.ConstraintPairBinding

/**
 * Abstract base for header box widget preview fragments.
 *
 * Hosts a [WidgetContainer] inside the content layout, keeps it in sync with
 * the view model's preview widget and forwards data stream updates.
 *
 * Subclasses override:
 *  - [onWidgetBind]  — apply widget-specific settings to the preview
 *  - [onWidgetViewBound] — (optional) set up the preview view on its first binding
 *  - [onWidgetViewUnbound] — (optional) clean up when the view is destroyed
 *  - [needsRebuild] — (optional) request a full rebuild of the preview
 */
abstract class BaseHeaderBoxWidgetPreviewFragment<T : Widget> : Fragment() {
    // Shared with the hosting activity
    protected val viewModel: WidgetConstructorViewModel by activityViewModels()

    private var binding: ConstraintPairBinding? = null
    private var previewView: WidgetContainer? = null

    /**
     * Gets the currently displayed widget.
     * Returns null when no widget is shown.
     */
    protected val currentWidget: Widget?
        get() = viewModel.widgetPreviewLiveData.value


    /**
     * Lazy and owned by the fragment, not its view, so loaded streams outlive view recreation.
     */
    private val stateHolder: DataStreamMap by lazy { DataStreamMap() }

    /**
     * Called when the preview is bound or updated with a widget.
     *
     * Use this to apply widget-specific data to the preview.
     */
    protected open fun onWidgetBind(widget: T) {}

    /**
     * Called once when the preview view is first bound to a widget.
     */
    protected open fun onWidgetViewBound(widgetView: View, widget: T) {}

    /**
     * Called when the preview view is unbound from a widget.
     * Use this to clean up listeners or cached widget reference.
     */
    protected open fun onWidgetViewUnbound(widgetView: View) {}

    /**
     * Updates the preview with the given widget.
     *
     * 1. Calls [onWidgetBind] for widget-specific settings
     * 2. Updates WidgetContainer with the new widget
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun updatePreview(widget: Widget) {
        // Runs even when previewView is null, which is the case after onDestroyView.
        onWidgetBind(widget as T)
        previewView?.setWidget(widget)
    }

    /**
     * Called when the preview widget changes after the first binding.
     *
     * Return true when the preview must be rebuilt; false to update it in place.
     */
    protected open fun needsRebuild(widget: Widget): Boolean = false

    /**
     * Updates the preview if the given predicate matches the current widget.
     *
     * @param function Returns true when the preview should be updated; false to skip
     */
    @Suppress("UNCHECKED_CAST")
    fun updateIf(function: (w: T) -> Boolean) {
        // Does nothing when the view model holds no preview widget.
        currentWidget?.let {
            if (function(it as T)) {
                updatePreview(it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 1. Determine theme
        val isDark = when (viewModel.themeSettingsLiveData.value) {
            ThemeMode.Light -> false
            ThemeMode.Dark -> true
            else -> null
        }

        // 2. Create ViewBinding, themed when a theme is set
        val newBinding = when {
            // Null or any other theme value keeps the caller's inflater and its theme.
            isDark != null -> {
                val themedInflater = ThemedInflaters.createThemedInflater(
                    inflater.context,
                    viewModel.constructorSettings,
                    isDark
                )
                // attachToParent is false because the fragment host attaches the returned root.
                ConstraintPairBinding.inflate(themedInflater, container, false)
            }

            else -> ConstraintPairBinding.inflate(inflater, container, false)
        }

        // 3. Create the preview container and add it to contentLayout
        newBinding.contentLayout.apply {
            // The root's context carries the themed inflater's theme when one was applied.
            val context = newBinding.root.context
            previewView = WidgetContainer(context).apply {
                adapterProvider = ConstructorHeaderWidgetFactory()
                // Match the parent's bounds on all sides
                newBinding.contentLayout.addView(this, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                ).apply {
                    // MATCH_CONSTRAINT stretches only between opposing constraints, so all four
                    // edges are pinned to the parent.
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd     = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop     = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                })
            }
        }

        binding = newBinding

        // 4. Return root view
        return newBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Unbind from current widget
        previewView?.let { onWidgetViewUnbound(it) }

        // Cleared only after onWidgetViewUnbound so the subclass still receives the view; the
        // fragment can outlive its view.
        binding = null
        previewView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observe data stream changes
        viewModel.dataStreamsLiveData.observe(viewLifecycleOwner) {
            // Observers use viewLifecycleOwner, so they stop at onDestroyView and are registered
            // again for each new view. Every data stream change refreshes the preview, since the
            // predicate always passes.
            stateHolder.load(it.orEmpty().toTypedArray(), 0)
            updateIf { _ -> true }
        }
        // Observe preview widget changes
        viewModel.widgetPreviewLiveData.observe(viewLifecycleOwner) { previewWidget ->
            @Suppress("UNCHECKED_CAST")
            val widget = previewWidget as T? ?: return@observe
            // First binding
            if (previewView?.childCount == 0) {
                // An empty container means no widget has been shown yet. Here the container gets
                // the widget before onWidgetBind, the reverse of updatePreview. If previewView is
                // null the check fails and the else branch runs.
                previewView?.let { container ->
                    container.setWidget(widget)
                    onWidgetBind(widget)
                    onWidgetViewBound(container, widget)
                }
                // Detect if preview must be rebuilt
            } else {
                if (needsRebuild(widget)) {
                    onWidgetBind(widget)
                    // Children are removed before the widget is assigned, so the container starts
                    // from empty instead of updating in place.
                    previewView?.removeAllViews()
                    previewView?.setWidget(widget)
                } else {
                    // Just update preview widget
                    updatePreview(widget)
                }
            }
        }
    }

}
