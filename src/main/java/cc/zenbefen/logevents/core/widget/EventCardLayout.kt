package cc.zenbefen.logevents.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import cc.zenbefen.model.core.device.EventType
import cc.zenbefen.theme.material.ZenbefenCardLayout
import cc.zenbefen.theme.material.ThemeColors
import com.google.android.material.shape.MaterialShapeDrawable

class EventCardLayout : ZenbefenCardLayout {
    private lateinit var backgroundDrawable: MaterialShapeDrawable

    private var strokeColor: ColorStateList? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        super.applyAttributes(context, attrs)
        // The outline follows the background drawable, and children are clipped to it.
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = true
    }

    /**
     * Keeps the drawable and its original stroke color, so that setEventType can restore that
     * color for types without their own.
     */
    override fun wrapBackground(backgroundDrawable: MaterialShapeDrawable): Drawable {
        this.backgroundDrawable = backgroundDrawable
        strokeColor = backgroundDrawable.strokeColor
        return super.wrapBackground(backgroundDrawable)
    }

    /**
     * Must only be called after wrapBackground has run. Before that, backgroundDrawable is
     * uninitialised and access throws UninitializedPropertyAccessException. Null and unlisted
     * types restore the original stroke.
     */
    fun setEventType(type: EventType?) {
        when (type) {
            EventType.CRITICAL ->
                backgroundDrawable.strokeColor = ColorStateList.valueOf(
                    ThemeColors.resolveThemeColor(
                        this,
                        4
                    )
                )
            EventType.WARNING ->
                backgroundDrawable.strokeColor = ColorStateList.valueOf(
                    ThemeColors.resolveThemeColor(
                        this,
                        6
                    )
                )
            EventType.CONTENT ->
                backgroundDrawable.strokeColor = ColorStateList.valueOf(
                    ThemeColors.resolveThemeColor(
                        this,
                        1
                    )
                )
            else ->
                backgroundDrawable.strokeColor = strokeColor
        }
    }
}
