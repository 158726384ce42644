/*
 * Keeps a content design value for a ConstraintLayout and tells subclasses when a different value
 * is set.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout that keeps a content design value and notifies subclasses when it changes.
 */
abstract class ContentDesignLayout : ConstraintLayout, ContentDesignSetter {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    @ColorRes
    protected var innerContentDesign: Int = 0

    open val contentDesign: Int
        get() = innerContentDesign

    protected open fun onContentDesignChanged(@ColorRes contentDesign: Int) {}

    override fun setContentDesign(@ColorRes contentDesign: Int) {
        if (innerContentDesign != contentDesign) {
            // The hook runs before the field is updated, so during the callback contentDesign
            // still returns the old value.
            onContentDesignChanged(contentDesign)
            innerContentDesign = contentDesign
        }
    }
}
