package app.dashboard.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cc.zenbefen.dashboard.LayoutIds
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton
import cc.zenbefen.model.core.enums.FontSize
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.ShapeChildrenLayout

/**
 * Base class for widgets that use [WidgetZenbefenMaterialButton].
 *
 * The button is inflated from the layout that belongs to the style index returned by
 * [getButtonType] and is inflated again by [bindWidget] when that layout changes.
 */
abstract class MaterialButtonWidgetBase(
    enableLabelViewBinding: Boolean = true
) : BaseControlWidget(LayoutIds.MATERIAL_BUTTON, enableLabelViewBinding) {

    protected var shapeLayout: ShapeChildrenLayout? = null
        private set
    protected var materialButton: WidgetZenbefenMaterialButton? = null
        private set
    /**
     * Stays -1 until bindContent or bindWidget sets it. bindWidget inflates a new button whenever the layout for
     * the current style index differs from this value.
     */
    private var layoutRes: Int = -1
    private val layoutListener by lazy { CornerRadiusListener() }

    /**
     * Return the button style index for this widget.
     *
     * @param widget the widget
     * @return Style index as produced by [ButtonStyleMapper]
     */
    abstract fun getButtonType(widget: Widget): Int

    /**
     * Called when a new [WidgetZenbefenMaterialButton] has been inflated and configured,
     * before it is added to the layout.
     */
    protected open fun onButtonCreated(materialButton: WidgetZenbefenMaterialButton) {}

    /**
     * Remove [WidgetZenbefenMaterialButton] listeners.
     * */
    protected open fun unbindButton(materialButton: WidgetZenbefenMaterialButton) {
        materialButton.onSelectionChangedListener = null
        materialButton.setOnClickListener(null)
        materialButton.removeOnLayoutChangeListener(layoutListener)
    }

    open fun getFont4(widget: Widget): FontSize? = null

    open fun getCornerRadius(widget: Widget): Int = 0

    private fun createButton(view: View, widget: Widget, layoutId: Int, buttonType: Int) {
        // These are read before the old button is removed so the replacement keeps them. With no
        // previous button, textSizeMax is -1f and the helper is left unset.
        val textSizeMax = materialButton?.getTextSizeMax() ?: -1f
        val fontSizeFactorHelper = materialButton?.fontSizeFactorHelper
        // The old button is unbound and removed first. Otherwise two buttons would stack in
        // shapeLayout and the old one would keep calling the controller.
        materialButton?.let {
            unbindButton(it)
            shapeLayout?.removeView(it)
        }
        // Inflating with attachToRoot false lets shapeLayout supply the inflation params without
        // attaching. addView below attaches with MATCH_PARENT params.
        materialButton = (LayoutInflater.from(view.context)
            .inflate(layoutId, shapeLayout, false) as WidgetZenbefenMaterialButton)
            .apply {
                onSelectionChangedListener = controller
                setOnClickListener(controller)
                setTextSizeMax(textSizeMax)

                getFont4(widget)?.let { setFontSize(it) }
                fontSizeFactorHelper?.let { setFontSizeFactorHelper(it) }

                // rounded corners
                if (buttonType == 3 || buttonType == 7 || buttonType == 11 || buttonType == 15) {
                    // Indices 3, 7, 11 and 15 are the CUSTOM edge of each style. Only these
                    // recompute the corner radius from the height on every layout pass.
                    addOnLayoutChangeListener(layoutListener)
                    layoutListener.setCornerRadiusPercent(getCornerRadius(widget))
                }

                // This runs before addView, so subclasses configure the button before it is
                // attached.
                onButtonCreated(this)
            }
        shapeLayout?.addView(
            materialButton,
            FrameLayout.LayoutParams(
                /* width = */ FrameLayout.LayoutParams.MATCH_PARENT,
                /* height = */ FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            })
    }

    override fun applyInteractive(view: View, widget: Widget, interactive: Boolean) {
        super.applyInteractive(view, widget, interactive)
        materialButton?.isEnabled = interactive
    }

    override fun bindWidget(view: View, widget: Widget) {
        super.bindWidget(view, widget)
        val buttonType: Int = getButtonType(widget)
        val layoutId = ButtonStyleMapper.getLayoutResource(buttonType)
        if (layoutId != layoutRes) {
            layoutRes = layoutId
            createButton(view, widget, layoutId, buttonType)
        } else if(buttonType == 3 || buttonType == 7 || buttonType == 11 || buttonType == 15) {
            // The layout is unchanged and the listener is already attached, so only the percent is
            // updated. It takes effect on the next layout change.
            layoutListener.setCornerRadiusPercent(getCornerRadius(widget))
        }
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        super.bindContent(context, view, widget)
        val buttonType = getButtonType(widget)
        this.layoutRes = ButtonStyleMapper.getLayoutResource(buttonType)
        this.shapeLayout = view.findViewById(ViewIds.SHAPE_LAYOUT)
        // bindContent always inflates, whatever button existed before.
        createButton(view, widget, layoutRes, buttonType)
    }

    override fun onRecycle(view: View) {
        super.onRecycle(view)
        materialButton?.let {
            unbindButton(it)
            shapeLayout?.removeView(it)
        }
        // shapeLayout is kept. Only the button is detached and dropped.
        materialButton = null
    }
}
