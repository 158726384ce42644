package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.res3.LayoutIds

/**
 * A container that inflates the circular progress layout into itself.
 */
class ZenbefenCircularProgressLayout : FrameLayout {
    /**
     * Constructs a [ZenbefenCircularProgressLayout] programmatically with a context.
     *
     * @param context The context to use for inflating.
     */
    constructor(context: Context) : super(context) {
        this.inflateLayout(context)
    }

    /**
     * Constructs a [ZenbefenCircularProgressLayout] with an [AttributeSet] from XML.
     *
     * @param context The context to use.
     * @param attrs The attribute set from XML.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(
        context,
        attrs,
    ) {
        this.inflateLayout(context)
    }

    /**
     * Passing this as root attaches the inflated views directly to this FrameLayout. Both
     * constructors call it, so the content exists however the view is created.
     */
    private fun inflateLayout(context: Context) {
        inflate(context, LayoutIds.circularProgressLayout, this)
    }
}
