/*
 * Shows an app bar title whose text color follows the content design, on a themed overlay context.
 * Construction inflates the layout into this view, then applies the styled content design and
 * optional title.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import app.res3.LayoutIds
import app.res3.StyleRes
import app.res3.Styleable
import app.res3.ThemeAttrs
import app.res3.ViewIds
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import com.google.android.material.color.MaterialColors
import theme.ThemeOverlayHelper

class ZenbefenAppBarTitleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = ThemeAttrs.appBarTitleLayoutStyle
) : ContentDesignLayout(
    ThemeOverlayHelper.createThemedContext(
        context,
        attrs,
        ThemeAttrs.appBarTitleLayoutStyle,
        StyleRes.AppBarTitleLayout
    ),
    attrs,
    defStyle
), HeaderTitleSetter {

    /**
     * Must stay above init: its lazy delegate has to exist before init calls setTitle.
     */
    private val titleView: ZenbefenMaterialTextView by lazy {
        findViewById<ZenbefenMaterialTextView>(ViewIds.title)!!
    }

    override fun onContentDesignChanged(contentDesignKey: Int) {
        // The design key is mapped to a theme attribute and resolved to a color against this
        // view's theme.
        titleView.setTextColor(MaterialColors.getColor(this, HeaderColors.resolveColor(contentDesignKey)))
    }

    init {
        LayoutInflater.from(this.context).inflate(LayoutIds.appBarTitleLayout, this, true)

        with(this.context.obtainStyledAttributes(attrs, Styleable.ZenbefenAppBarTitleLayout, defStyle, StyleRes.AppBarTitleLayout)) {
            // Reads the design as a plain integer, 0 when the style leaves it unset.
            innerContentDesign = getInt(Styleable.ZenbefenAppBarTitleLayout_contentDesign, 0)

            getText(Styleable.ZenbefenAppBarTitleLayout_title)?.let { setTitle(it) }

            recycle()
        }
    }

    val title: CharSequence
        get() = titleView.text

    // Spannable titles may carry links, so they are made clickable
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        titleView.isClickable = title is Spannable
        if (titleView.isClickable) {
            titleView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * This overload skips the Spannable check, so clickability stays as the last
     * setTitle(CharSequence) left it.
     */
    fun setTitle(titleRes: Int) {
        titleView.setText(titleRes)
    }
}
