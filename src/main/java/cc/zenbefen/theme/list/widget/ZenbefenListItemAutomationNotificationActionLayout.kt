/*
 * Wraps a ZenbefenListItemBlockLayout, exposed as notificationBlock, together with a floating
 * button inflated from ListFabBlockBinding. Construction inflates once, adds a drawable overlay to
 * the button that is resized on each layout, and sends button clicks to onActionClickListener.
 * Corner mode, the click listener and both tag setters are passed to the inner item, and
 * setActionVisible changes that item's bottom margin along with the button's visibility.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.res3.DimenIds
import app.res3.DrawableIds
import app.ui.binding9.ListFabBlockBinding
import cc.zenbefen.theme.list.CornersModeAware

class ZenbefenListItemAutomationNotificationActionLayout : CoordinatorLayout, CornersModeAware {
    private var binding: ListFabBlockBinding? = null
    /**
     * Stays true until the first inflation finishes, then turns false so init never inflates
     * twice.
     */
    private var initialized = true

    private var actionVisible: Boolean = true

    var onActionClickListener: (ZenbefenListItemAutomationNotificationActionLayout.() -> Unit)? = null
    /**
     * Relies on init having assigned binding; reading it before that throws NullPointerException
     * from the !! operator.
     */
    val notificationBlock: ZenbefenListItemBlockLayout
        get() {
            return binding!!.item
        }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * attrs are handed only to the superclass; init ignores them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        if (!initialized) {
            return
        }
        val inflater = LayoutInflater.from(context)
        binding = ListFabBlockBinding.inflate(inflater, this).apply {
            clipChildren = false
            clipToPadding = false

            ContextCompat.getDrawable(context, DrawableIds.blockDrawableAnim)?.let { drawable ->
                fab.overlay.add(drawable)

                // Add OnLayoutChange listener to FAB
                fab.addOnLayoutChangeListener { v, newLeft, newTop, newRight, newBottom, _, _, _, _ ->
                    val width = newRight - newLeft
                    // Bounds are relative to the button, e.g. edges 20 and 76 give a width of 56
                    // and bounds starting at 0.
                    val height = newBottom - newTop

                    // Stretch the overlay over the whole button
                    drawable.setBounds(0, 0, width, height)
                }
            }

            fab.setOnClickListener {
                onActionClickListener?.invoke(this@ZenbefenListItemAutomationNotificationActionLayout)
            }
        }
        initialized = false
    }

    /**
     * Hides with INVISIBLE to keep the button's space, but only while actionVisible is true.
     */
    fun hideAction() {
        if (actionVisible) {
            binding?.fab?.visibility = INVISIBLE
        }
    }

    fun showAction() {
        if (actionVisible) {
            binding?.fab?.visibility = VISIBLE
        }
    }

    /**
     * True sets the item's bottom margin to listMarginLineHeight and makes the button VISIBLE;
     * false sets 0 and GONE, and the stored flag then stops hideAction and showAction from
     * changing it.
     */
    fun setActionVisible(value: Boolean) {
        with(binding) {
            actionVisible = value
            this?.item?.updateLayoutParams<MarginLayoutParams> {
                bottomMargin = if (value) {
                    resources.getDimensionPixelOffset(DimenIds.listMarginLineHeight)
                } else {
                    0
                }
            }
            this?.fab?.visibility = if (value) VISIBLE else GONE
        }
    }

    override fun setCornersMode(mode: Int) {
        binding?.item?.setCornersMode(mode)
    }

    /**
     * Clicks are attached to the inner item, not to this root view.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding?.item?.setOnClickListener(l)
    }

    /**
     * The same tag is placed on the item, so code reading it from the clicked item gets this
     * value.
     */
    override fun setTag(key: Int, tag: Any?) {
        super.setTag(key, tag)
        binding?.item?.setTag(key, tag)
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        binding?.item?.tag = tag
    }
}
