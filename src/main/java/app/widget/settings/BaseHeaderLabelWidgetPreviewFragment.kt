/*
 * Shows a preview of the widget being built as one centred, single-line header label inside a
 * ConstraintLayout whose theme follows the view model's light or dark setting. onCreateView
 * inflates the themed container, and onViewCreated observes the preview widget and the data stream
 * list. The first preview emission creates a binder from the header factory and a label view.
 * Later emissions either rebind the label's text or tear it down and rebuild it. Subclasses change
 * behaviour through the open hooks (onBeforeBind, onBindView, onUnbindView, createLayoutParams,
 * transformWidget, shouldRecreateView), and binding, label and binder are all cleared together in
 * onDestroyView.
 */
package app.widget.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import ui.binding.ConstraintPairBinding
import cc.zenbefen.constructor.viewmodel.WidgetConstructorViewModel
import cc.zenbefen.model.additional.GridMode
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.header.HeaderWidgetFactory
import cc.zenbefen.theme.list.ThemeAttributes
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import cc.zenbefen.theme.material.dpToPxInt
import app.grid.DataStreamMap
import app.res3.ThemeAttrs
import app.templates.ThemeMode
import app.ui.text.TextViewAnimator
import app.res.ThemedInflaters

abstract class BaseHeaderLabelWidgetPreviewFragment<T : Widget> : Fragment() {

    private val themeProvider: HeaderWidgetFactory by lazy { HeaderThemeImpl() }

    /**
     * Stays null until createHeaderView gets a non-null binder from the factory; while it is null,
     * every preview emission takes the creation branch.
     */
    private var widgetBinder: TextViewAnimator? = null

    protected val viewModel: WidgetConstructorViewModel by activityViewModels()
    /**
     * Refilled with the whole stream list, starting at index 0, each time the data streams emit.
     */
    private val dataHolder by lazy { DataStreamMap() }

    /**
     * Null until the preview LiveData has emitted a value.
     */
    protected val currentWidget: Widget?
        get() = viewModel.widgetPreviewLiveData.value

    private var binding: ConstraintPairBinding? = null

    private var headerLabelView: ZenbefenMaterialTextView? = null

    protected open fun onBeforeBind(widget: Widget) {
        //do nothing
    }

    protected open fun onBindView(widgetView: View, widget: Widget) {
        //do nothing
    }

    protected open fun onUnbindView(widgetView: View) {
        //do nothing
    }

    protected open fun createLayoutParams(
        widget: Widget,
        gridMode: GridMode
    ): ConstraintLayout.LayoutParams {
        // A width of 0 with MATCH_CONSTRAINT_WRAP makes the label wrap its text but never grow
        // wider than the parent minus the 32dp margins on each side; the four parent constraints
        // centre it on both axes.
        return ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP
            marginStart = dpToPxInt(32)
            marginEnd = dpToPxInt(32)
        }
    }

    protected open fun transformWidget(widget: Widget): Widget {
        //do nothing by default
        return widget
    }

    /**
     * Returning true makes every preview emission after the first remove the label and build a new
     * one instead of rebinding it.
     */
    protected open fun shouldRecreateView(widget: Widget) = false

    /**
     * Rebinds the existing label only when the predicate accepts the current widget; it returns
     * quietly if there is no preview widget, no label or no binder.
     */
    fun refreshIf(function: (Widget) -> Boolean) {
        val widget = currentWidget ?: return
        if (function(widget)) {
            val label = headerLabelView ?: return
            onBeforeBind(widget)
            val binder = widgetBinder ?: return
            binder.bindText(label, transformWidget(widget), 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null or any other theme value falls through to the fragment's own inflater.
        val newBinding = when (viewModel.themeSettingsLiveData.value) {
            ThemeMode.Light -> {
                val themedInflater = ThemedInflaters.createThemedInflater(
                    inflater.context,
                    viewModel.constructorSettings,
                    isDarkMode = false
                )
                ConstraintPairBinding.inflate(themedInflater, parent, false)
            }

            ThemeMode.Dark -> {
                val themedInflater = ThemedInflaters.createThemedInflater(
                    inflater.context,
                    viewModel.constructorSettings,
                    isDarkMode = true
                )
                ConstraintPairBinding.inflate(themedInflater, parent, false)
            }

            else -> {
                ConstraintPairBinding.inflate(inflater, parent, false)
            }
        }
        binding = newBinding
        return newBinding.root
    }

    /**
     * Because all three references are cleared here, a recreated view starts again in the creation
     * branch of the preview observer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        headerLabelView?.let(::onUnbindView)
        headerLabelView = null
        widgetBinder = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.dataStreamsLiveData.observe(viewLifecycleOwner) {
            dataHolder.load(it.orEmpty().toTypedArray(), 0)
            // Before the first label exists, refreshIf returns early, so stream updates that
            // arrive early only fill dataHolder.
            refreshIf { true }
        }

        viewModel.widgetPreviewLiveData.observe(viewLifecycleOwner) { previewWidget ->
            val widgetBinder = widgetBinder
            // T is erased, so this cast does no runtime check at this point.
            @Suppress("UNCHECKED_CAST")
            val widget = previewWidget as T
            when {
                // onBindView runs only in this branch, after creation; the recreate branch below
                // does not call it for the new label.
                widgetBinder == null -> {
                    createHeaderView(widget)
                    headerLabelView?.let { label ->
                        onBindView(label, widget)
                    }
                }

                // The old label is removed and nulled so that createHeaderView takes its branch
                // for building a new view rather than rebinding the old one.
                shouldRecreateView(widget) -> {
                    headerLabelView?.let { label ->
                        onUnbindView(label)
                        binding?.contentLayout?.removeView(label)
                    }
                    headerLabelView = null
                    createHeaderView(widget)
                }

                headerLabelView != null -> {
                    onBeforeBind(widget)
                    val labelView = headerLabelView ?: return@observe
                    val newWidget = transformWidget(widget)
                    widgetBinder.bindText(labelView, newWidget, 0)
                    // Requested because new text can change the label's wrapped width.
                    headerLabelView?.requestLayout()
                }
            }
        }
    }

    /**
     * Calls onBeforeBind first; if the factory has no binder for the widget type, it returns and
     * leaves the binder and label untouched.
     */
    private fun createHeaderView(widget: Widget) {
        onBeforeBind(widget)
        val newWidgetBinder = themeProvider.createStatusWidget(widget.type) ?: return
        this.widgetBinder = newWidgetBinder
        var label = headerLabelView
        if (label == null) {
            // The binding root's context carries the theme chosen in onCreateView, so the text
            // appearance resolves against light or dark styles; requireContext is used only when
            // there is no binding.
            label = (binding?.root?.context ?: requireContext()).let { context ->
                val textAppearance = ThemeAttributes.resolveAttr(context, ThemeAttrs.headerLabelTextAppearance)
                val textView = ZenbefenMaterialTextView(context)
                TextViewCompat.setTextAppearance(textView, textAppearance)
                textView.compoundDrawablePadding = dpToPxInt(4)
                textView.maxLines = 1
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.setSingleLine()
                textView.gravity = Gravity.CENTER
                textView
            }
            // Text is bound before the label is added to the layout, using the transformed widget.
            newWidgetBinder.bindText(label, transformWidget(widget), 0)
            binding?.contentLayout?.addView(label, createLayoutParams(widget, viewModel.gridMode))
            headerLabelView = label
        } else {
            // An existing label is rebound with the widget as given, without transformWidget.
            newWidgetBinder.bindText(label, widget, 0)
        }
    }

    /**
     * Has no body, so every member it uses comes from HeaderWidgetFactory's default
     * implementations.
     */
    private class HeaderThemeImpl : HeaderWidgetFactory

}
