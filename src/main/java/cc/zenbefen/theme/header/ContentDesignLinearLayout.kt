/*
 * Linear container that passes a content design value to each direct child implementing
 * ContentDesignSetter; deeper views are reached only through children that forward it themselves.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children

internal class ContentDesignLinearLayout : LinearLayout, ContentDesignSetter {

    /**
     * The initial 0 means a first call with 0 is ignored.
     */
    private var contentDesign: Int = 0

    /**
     * Repeated calls with the same value do nothing, and a new value reaches the children before
     * it is stored.
     */
    override fun setContentDesign(contentDesign: Int) {
        if (this.contentDesign != contentDesign) {
            propagateContentDesign(contentDesign)
            this.contentDesign = contentDesign
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun propagateContentDesign(design: Int) {
        children.forEach { view ->
            if (view is ContentDesignSetter) {
                view.setContentDesign(design)
            }
        }
    }

}
