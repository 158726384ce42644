/*
 * Hosts an app bar header with a title and a flex container for actions, on a themed overlay
 * context. The constructor inflates the layout, then reads the content design and optional title
 * from the style. Design changes recolor the title, and each ContentDesignSetter child gets the
 * current design as it is added.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import com.google.android.material.color.MaterialColors
import com.google.android.flexbox.FlexboxLayout
import theme.ThemeOverlayHelper

class ZenbefenAppBarTitleActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ThemeAttrs.appBarTitleActionLayoutStyle
) : ActionBarLayout(
    ThemeOverlayHelper.createThemedContext(
        context,
        attrs,
        ThemeAttrs.appBarTitleActionLayoutStyle,
        StyleRes.AppBarTitleActionLayout
    ),
    attrs,
    defStyleAttr
), HeaderTitleSetter {

    /**
     * Hands the current content design to a ContentDesignSetter child before it joins the
     * hierarchy, so it matches its siblings.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is ContentDesignSetter)
            child.setContentDesign(contentDesign)
        super.addView(child, index, params)
    }

    /**
     * addViewInLayout skips addView, so the hand-off is repeated here.
     */
    override fun addViewInLayout(
        child: View?,
        index: Int,
        params: ViewGroup.LayoutParams?,
        preventRequestLayout: Boolean
    ): Boolean {
        if (child is ContentDesignSetter)
            child.setContentDesign(contentDesign)
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }

    // The action container is inflated from its ViewStub on first access
    private val actionLayout by lazy { findViewById<ViewStub>(ViewIds.actionLayoutStub)!!.inflate() as FlexboxLayout }

    /**
     * The first read inflates the stub; the lazy cache keeps later reads from inflating a stub
     * that has already left the hierarchy.
     */
    override val actionContainer: FlexboxLayout
        get() = actionLayout

    /**
     * Declared above init so its lazy delegate exists when init calls setTitle; the !! throws if
     * the layout lacks a title view.
     */
    private val titleView: ZenbefenMaterialTextView by lazy {
        findViewById<ZenbefenMaterialTextView>(ViewIds.title)!!
    }

    override fun onContentDesignChanged(contentDesign: Int) {
        super.onContentDesignChanged(contentDesign)
        // HeaderColors maps the design to a theme attribute, which MaterialColors resolves against
        // this view's theme.
        titleView.setTextColor(MaterialColors.getColor(this, HeaderColors.resolveColor(contentDesign)))
    }

    init {
        LayoutInflater.from(this.context)
            .inflate(LayoutIds.appBarTitleActionLayout, this, true)

        with(context.obtainStyledAttributes(
            attrs,
            Styleable.ZenbefenAppBarTitleActionLayout,
            defStyleAttr,
            StyleRes.AppBarTitleActionLayout
        )) {
            innerContentDesign = getResourceId(Styleable.ZenbefenAppBarTitleActionLayout_contentDesign, 0)

            getText(Styleable.ZenbefenAppBarTitleActionLayout_title)?.let { setTitle(it) }

            recycle()
        }
    }

    val title: CharSequence
        get() = titleView.text

    override fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    fun setTitle(titleRes: Int) {
        titleView.setText(titleRes)
    }
}
