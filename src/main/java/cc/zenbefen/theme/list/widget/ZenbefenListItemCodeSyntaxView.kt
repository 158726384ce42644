/*
 * A code block list item that renders source text with syntax highlighting through Markwon. Its
 * background fill and corners come from ListItemBackgroundHelper. initAttributes sets up the
 * background and the code colors. renderCode and setCornersMode both depend on initAttributes
 * having run, and the Markwon instance is built lazily on the first render.
 */
package cc.zenbefen.theme.list.widget

import android.content.Context
import android.util.AttributeSet
import app.highlight.GrammarResolver
import app.highlight.PrismSpanHighlighter
import app.res3.ThemeAttrs
import cc.zenbefen.theme.list.CornersModeAware
import cc.zenbefen.theme.list.ListItemBackgroundHelper
import cc.zenbefen.theme.material.ZenbefenMaterialTextView
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.syntax.SyntaxHighlightPlugin
import io.noties.prism4j.Prism4j
import colors.resolveColor

class ZenbefenListItemCodeSyntaxView : ZenbefenMaterialTextView, CornersModeAware {

    private lateinit var backgroundHelper: ListItemBackgroundHelper
    private val markwon by lazy(MarkwonFactory(this))

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initAttributes(context: Context, attrs: AttributeSet?) {
        super.initAttributes(context, attrs)

        backgroundHelper = ListItemBackgroundHelper(context, attrs)
        backgroundHelper.setFillColor(resolveColor(ThemeAttrs.codeBackgroundColor))
        setTextColor(resolveColor(ThemeAttrs.codeTextColor))
        background = backgroundHelper.createLayerDrawable()

        // Clickable and focusable, but not focusable in touch mode, so a tap acts as a click
        // without first taking focus.
        isClickable = true
        isFocusable = true
        isFocusableInTouchMode = false
    }

    /**
     * Wraps the code in a fenced block tagged with the language. For example, ("x", "kotlin")
     * becomes three lines, the kotlin fence, x and the closing fence, which the highlight plugin
     * then renders.
     */
    fun renderCode(code: String, language: String) {
        markwon.setMarkdown(this, "```$language\n$code\n```")
    }

    // CornersModeAware
    override fun setCornersMode(cornersMode: Int) {
        backgroundHelper.setCornerMode(cornersMode)
    }

    /**
     * Implements () -> Markwon so it can be passed to lazy. It reads the view's context only when
     * first invoked.
     */
    private class MarkwonFactory(val view: ZenbefenListItemCodeSyntaxView) : () -> Markwon {
        override fun invoke(): Markwon {
            return Markwon.builder(view.context)
                .usePlugin(CorePlugin.create())
                .usePlugin(SyntaxHighlightPlugin.create(Prism4j(GrammarResolver()), PrismSpanHighlighter(view.context), "c"))
                .build()
        }
    }

}
