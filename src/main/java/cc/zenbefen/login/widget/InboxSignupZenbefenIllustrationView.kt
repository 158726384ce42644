/*
 * Subclass of ZenbefenIllustrationView that only supplies its own default attribute and style ids,
 * and its two constructors pass straight to the base class.
 */
package cc.zenbefen.login.widget

import android.content.Context
import android.util.AttributeSet
import cc.zenbefen.theme.material.ZenbefenIllustrationView
import app.resources.AttrIds
import app.resources.StyleIds

class InboxSignupZenbefenIllustrationView : ZenbefenIllustrationView {
    constructor(context: Context) : super(context)

    override val defaultAttr: Int
        get() = AttrIds.attrIdOne

    override val defaultStyle: Int
        get() = StyleIds.styleIdOne

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
