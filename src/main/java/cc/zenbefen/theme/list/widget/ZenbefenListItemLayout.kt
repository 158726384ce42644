package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.res3.ThemeAttrs
import cc.zenbefen.theme.list.CornersModeAware
import cc.zenbefen.theme.list.ListItemBackgroundHelper

/**
 * The row of the settings lists: a ConstraintLayout (the rows' bindings hold Barriers, and their
 * merged layouts place the start icon, the text column and the end control by constraints) on the
 * list-item background (ListItemBackgroundHelper), whose corners follow the row's place in its
 * group. Subclasses inflate their content into the row in init, which the constructors call once
 * the row is set up. Enabling or disabling the row goes to every child through setChildEnabled.
 */
open class ZenbefenListItemLayout : ConstraintLayout, CornersModeAware {

    private lateinit var backgroundHelper: ListItemBackgroundHelper

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, ThemeAttrs.listItemStyle)

    constructor(context: Context, attrs: AttributeSet?, defaultStyleAttr: Int) :
        super(context, attrs, defaultStyleAttr) {
        backgroundHelper = ListItemBackgroundHelper(context, attrs)
        background = backgroundHelper.createLayerDrawable()
        init(context, attrs)
    }

    /** Inflates the row's content; the base row has none. */
    open fun init(context: Context, attrs: AttributeSet?) {
    }

    override fun setCornersMode(mode: Int) {
        backgroundHelper.setCornerMode(mode)
    }

    fun setFillColor(color: Int) {
        backgroundHelper.setFillColor(color)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        children.forEach { setChildEnabled(it, enabled) }
    }

    /** Passes the row's enabled state to one child; subclasses keep some children disabled. */
    open fun setChildEnabled(child: View, enabled: Boolean) {
        child.isEnabled = enabled
    }
}
