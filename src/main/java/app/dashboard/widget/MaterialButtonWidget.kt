/*
 * Hosts a material button in a ConstraintLayout control widget and rebuilds that view only when
 * needed. bindContent always inflates a fresh button. bindWidget compares the mapped layout
 * resource and sizing mode against layoutType and lockedSize: any difference triggers
 * re-inflation, and otherwise it only refreshes the corner radius for style keys 3, 7, 11 and 15.
 * Every inflation goes through inflateButton, which detaches the old button through clearButton,
 * wires the controller and stores the new view in materialButton, and onRecycle removes that view
 * again. Subclasses supply the style key, font size and sizing mode.
 */
package app.dashboard.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget

abstract class MaterialButtonWidget(useLockedSize: Boolean = true) : BaseControlWidget(LayoutIds.widget_button, useLockedSize) {

    protected var materialButton: WidgetZenbefenMaterialButton? = null
        private set

    /**
     * Holds the isMatchParent result that the current button was inflated with.
     */
    private var lockedSize = false
    private var layoutType = -1

    /**
     * A single instance is reused for every inflated button, so clearButton can remove the same
     * object from the old view.
     */
    private val layoutListener by lazy {
        CornerRadiusListener()
    }

    override fun applyInteractive(view: View, widget: Widget, isInteractive: Boolean) {
        super.applyInteractive(view, widget, isInteractive)
        materialButton?.isEnabled = isInteractive
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        val styleKey = getButtonStyleKey(widget)
        val layoutRes = ButtonStyleMapper.getLayoutResource(styleKey)
        val matchParent = isMatchParent(widget)

        // The layout resource and the sizing are both fixed when the view is inflated (as the
        // resource and the layout params), so a change to either needs a new button; any other
        // change reuses the existing one.
        if (layoutRes != layoutType || lockedSize != matchParent) {
            inflateButton(view, widget, layoutRes, styleKey)
            lockedSize = matchParent
            layoutType = layoutRes
        } else if (styleKey == 3 || styleKey == 7 || styleKey == 11 || styleKey == 15) {
            layoutListener.setCornerRadiusPercent(getLayoutOffset(widget))
        }
    }

    open fun getLayoutOffset(widget: Widget) = 0

    private fun inflateButton(view: View, widget: Widget, layoutRes: Int, styleKey: Int) {
        val layout = view as ConstraintLayout
        // The text size limit and the font factor helper are read from the outgoing button before
        // it is removed, so the replacement keeps them; -1f is passed when there was no previous
        // button.
        val textSizeMax = materialButton?.getTextSizeMax() ?: -1f
        val fontSizeFactorHelper = materialButton?.fontSizeFactorHelper

        materialButton?.let {
            clearButton(it)
            layout.removeView(it)
        }

        val label: WidgetZenbefenMaterialButton = LayoutInflater.from(layout.context).inflate(layoutRes, layout, false) as WidgetZenbefenMaterialButton
        label.onSelectionChangedListener = controller
        label.setOnClickListener(controller)
        label.setTextSizeMax(textSizeMax)
        getFontSize(widget)?.let {
            label.setFontSize(it)
        }
        fontSizeFactorHelper?.let {
            label.setFontSizeFactorHelper(it)
        }
        if (styleKey == 3 || styleKey == 7 || styleKey == 11 || styleKey == 15) {
            label.addOnLayoutChangeListener(layoutListener)
            layoutListener.setCornerRadiusPercent(getLayoutOffset(widget))
        }

        onButtonInflated(label)

        layout.addView(label, createLayoutParams(widget))
        materialButton = label
    }

    protected open fun onButtonInflated(wb: WidgetZenbefenMaterialButton) {}

    /**
     * With isMatchParent true, both sides are MATCH_CONSTRAINT and the button stretches between
     * the parent edges and the bottom of the label view; otherwise it wraps its content within
     * that area.
     */
    protected open fun createLayoutParams(widget: Widget) = ConstraintLayout.LayoutParams(
        if (isMatchParent(widget)) ConstraintLayout.LayoutParams.MATCH_CONSTRAINT else ConstraintLayout.LayoutParams.WRAP_CONTENT,
        if (isMatchParent(widget)) ConstraintLayout.LayoutParams.MATCH_CONSTRAINT else ConstraintLayout.LayoutParams.WRAP_CONTENT
    ).apply {
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        topToBottom = ViewIds.label
    }

    protected open fun clearButton(materialButton: WidgetZenbefenMaterialButton) {
        materialButton.onSelectionChangedListener = null
        materialButton.setOnClickListener(null)
        materialButton.removeOnLayoutChangeListener(layoutListener)
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context, view, widget)
        val styleKey = getButtonStyleKey(widget)
        layoutType = ButtonStyleMapper.getLayoutResource(styleKey)
        inflateButton(view, widget, layoutType, styleKey)
    }

    override fun onRecycle(view: View) {
        super.onRecycle(view)
        view as ConstraintLayout

        materialButton?.let {
            clearButton(it)
            view.removeView(it)
        }

        materialButton = null
    }

    abstract fun getFontSize(widget: Widget): FontSize?

    abstract fun getButtonStyleKey(widget: Widget): Int

    abstract fun isMatchParent(widget: Widget): Boolean
}
