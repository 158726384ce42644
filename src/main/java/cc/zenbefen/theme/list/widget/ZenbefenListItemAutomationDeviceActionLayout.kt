/*
 * Builds a list row by inflating RecyclerScreenBinding into this layout, with setters for a title,
 * label, subtitle, two icons, a recycler of automation actions and a floating button. Construction
 * inflates once, routes subtitle and button clicks to the public lambda listeners, and puts a
 * drawable overlay on the button that is resized on each layout. Corner mode goes to
 * ListItemBackgroundHelper, which also supplies the container background, while title and subtitle
 * modes go to TitleStyler and SubtitleStyler. Every setter goes through the nullable binding, so
 * calls made before inflation do nothing.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import app.listitem.AutomationAction
import app.res3.DimenIds
import app.res3.DrawableIds
import app.ui.actions.ActionAdapter
import app.ui.binding9.RecyclerScreenBinding
import cc.zenbefen.theme.list.CornersModeAware
import cc.zenbefen.theme.list.ListItemBackgroundHelper
import cc.zenbefen.theme.list.SubtitleStyler
import cc.zenbefen.theme.list.TitleStyler
import cc.zenbefen.theme.material.applyClickableStyle
import cc.zenbefen.theme.material.setStartIconByNameTinted

class ZenbefenListItemAutomationDeviceActionLayout : CoordinatorLayout, CornersModeAware {
    private var binding: RecyclerScreenBinding? = null
    /**
     * Guard for init: true until the first inflation completes, then false, so a repeated init
     * call returns without inflating a second copy.
     */
    private var initialized = true
    private var backgroundHelper: ListItemBackgroundHelper? = null
    private var subtitleHelper: SubtitleStyler? = null
    private var titleHelper: TitleStyler? = null
    /**
     * Last mode given to setLabelWithMode; it is stored here and also passed straight to
     * setStartIconByNameTinted.
     */
    private var labelMode = 2

    /**
     * Set only by setActionVisible; while it is false, hideAction and showAction leave the
     * button's GONE state untouched.
     */
    private var actionVisible: Boolean = true

    /**
     * Invoked with this layout as receiver when the button is clicked; while null, clicks do
     * nothing.
     */
    var onActionClickListener: (ZenbefenListItemAutomationDeviceActionLayout.() -> Unit)? = null
    var onSubtitleClickListener: (ZenbefenListItemAutomationDeviceActionLayout.() -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /**
     * attrs are passed to super here; in init they are also read by ListItemBackgroundHelper.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (!initialized) {
            return
        }
        val inflater = LayoutInflater.from(context)
        binding = RecyclerScreenBinding.inflate(inflater, this).apply {
            clipChildren = false
            clipToPadding = false

            // The helpers are created before the container background is assigned below, because
            // that background comes from backgroundHelper.createLayerDrawable.
            backgroundHelper = ListItemBackgroundHelper(context, attrs)
            subtitleHelper = SubtitleStyler(subtitle)
            // TitleStyler wraps footer, the view that setTitle writes to; titleText is the
            // separate label view.
            titleHelper = TitleStyler(footer)

            subtitle.apply {
                applyClickableStyle()
                setOnClickListener {
                    onSubtitleClickListener?.invoke(this@ZenbefenListItemAutomationDeviceActionLayout)
                }
            }
            container.background = backgroundHelper?.createLayerDrawable()

            fab.setOnClickListener {
                onActionClickListener?.invoke(this@ZenbefenListItemAutomationDeviceActionLayout)
            }

            // If the drawable resolves, it is drawn in the button's overlay; a null drawable skips
            // both the overlay and the layout listener.
            ContextCompat.getDrawable(context, DrawableIds.blockDrawableAnim)?.let { drawable ->
                fab.overlay.add(drawable)

                // Add OnLayoutChange listener to FAB
                fab.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        newLeft: Int,
                        newTop: Int,
                        newRight: Int,
                        newBottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Overlay drawables need explicit bounds, relative to the button itself;
                        // e.g. a button laid out from left 16 to right 72 and top 0 to bottom 56
                        // gets bounds 0,0,56,56.
                        val width = newRight - newLeft
                        val height = newBottom - newTop

                        // Stretch the overlay over the whole button
                        drawable.setBounds(0, 0, width, height)
                    }
                })
            }

            // The recycler is not clickable, not focusable and disabled; setHasFixedSize(false)
            // lets adapter changes resize it.
            recycler.apply {
                setHasFixedSize(false)
                isClickable = false
                isFocusable = false
                isEnabled = false
                adapter = ActionAdapter()
            }
        }
        initialized = false
    }

    /**
     * Uses INVISIBLE so the button keeps its space; it acts only while actionVisible is true.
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

    fun setLabelWithMode(label: String?, mode: Int) {
        labelMode = mode
        binding?.titleText?.setStartIconByNameTinted(label, mode)
    }

    /**
     * True gives the container a bottom margin of listMarginLineHeight and makes the button
     * VISIBLE; false sets the margin to 0 and the button to GONE. The flag is stored even when
     * binding is null.
     */
    fun setActionVisible(value: Boolean) {
        with(binding) {
            actionVisible = value
            this?.container?.updateLayoutParams<MarginLayoutParams> {
                bottomMargin = if (value) {
                    resources.getDimensionPixelOffset(DimenIds.listMarginLineHeight)
                } else {
                    0
                }
            }
            this?.fab?.visibility = if (value) VISIBLE else GONE
        }
    }

    /**
     * Layout is unsuppressed so the adapter update can be laid out, then suppressed again, keeping
     * the recycler frozen until the next call. The cast throws ClassCastException if the adapter
     * was replaced with another type.
     */
    fun setActions(data: Array<AutomationAction>) {
        binding?.recycler?.apply {
            suppressLayout(false)
            (adapter as ActionAdapter?)?.setActions(data)
            suppressLayout(true)
        }
    }

    override fun setCornersMode(mode: Int) {
        backgroundHelper?.setCornerMode(mode)
    }

    /**
     * A null or empty icon hides iconFirst with GONE; otherwise the icon is set before the view is
     * shown.
     */
    fun setEndIcon(icon: String?) {
        if (TextUtils.isEmpty(icon)) {
            binding?.iconFirst?.visibility = GONE
        } else {
            binding?.iconFirst?.setIcon(icon)
            binding?.iconFirst?.visibility = VISIBLE
        }
    }

    fun setEndIconColor(@ColorInt color: Int) {
        binding?.iconFirst?.setColor(color)
    }

    /**
     * Always shows titleText, even when the resource text is empty, unlike setLabel(CharSequence).
     */
    fun setLabel(@StringRes id: Int) {
        binding?.titleText?.setText(id)
        binding?.titleText?.visibility = VISIBLE
    }

    /**
     * The listener goes to the inner container, so the root view itself gets none.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding?.container?.setOnClickListener(l)
    }

    fun setStartIcon(icon: String?) {
        if (TextUtils.isEmpty(icon)) {
            binding?.iconSecond?.visibility = GONE
        } else {
            binding?.iconSecond?.setIcon(icon)
            binding?.iconSecond?.visibility = VISIBLE
        }
    }

    fun setStartIconColor(@ColorInt color: Int) {
        binding?.iconSecond?.setColor(color)
    }

    /**
     * Visibility follows the resolved text, so a resource with empty text leaves the subtitle
     * GONE.
     */
    fun setSubtitle(@StringRes resId: Int) {
        binding?.subtitle?.apply {
            setText(resId)
            visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        }
    }

    fun setSubtitleMode(mode: Int) {
        subtitleHelper?.setStyle(mode)
    }

    /**
     * The tag is copied to the container so code reading the tag from the clicked container sees
     * the same value.
     */
    override fun setTag(key: Int, tag: Any?) {
        super.setTag(key, tag)
        binding?.container?.setTag(key, tag)
    }

    fun setTitle(@StringRes id: Int) {
        binding?.footer?.setText(id)
    }

    fun setTitleMode(mode: Int) {
        titleHelper?.setStyle(mode)
    }

    /**
     * Also toggles iconSecond; a later setStartIcon with a non-empty icon can make it visible
     * again while footer stays hidden.
     */
    fun setTitleVisible(value: Boolean) {
        binding?.footer?.visibility = if (value) VISIBLE else GONE
        binding?.iconSecond?.visibility = if (value) VISIBLE else GONE
    }

    /**
     * A null or empty label hides titleText; otherwise the text is set and shown.
     */
    fun setLabel(label: CharSequence?) {
        if (TextUtils.isEmpty(label)) {
            binding?.titleText?.visibility = GONE
        } else {
            binding?.titleText?.text = label
            binding?.titleText?.visibility = VISIBLE
        }
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        binding?.container?.tag = tag
    }
    fun setSubtitle(text: CharSequence?) {
        binding?.subtitle?.apply {
            setText(text)
            visibility = if (text == null || text.isEmpty()) GONE else VISIBLE
        }
    }
}
