/*
 * An AppBarLayout whose shorter constructors fall back to the basicAppBarLayoutStyle theme
 * attribute. Each constructor first wraps the given context with ThemeOverlayHelper, using the
 * same style attribute and the basicAppBarLayout style, before passing it to the superclass.
 */
package cc.zenbefen.theme.header

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes

import com.google.android.material.appbar.AppBarLayout

import app.res3.StyleRes
import app.res3.ThemeAttrs
import theme.ThemeOverlayHelper

class BasicAppBarLayout : AppBarLayout {

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, ThemeAttrs.basicAppBarLayoutStyle)

    constructor(
        context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int
    ) : super(
        ThemeOverlayHelper.createThemedContext(
            context,
            attrs,
            defStyleAttr,
            StyleRes.basicAppBarLayout
        ),
        attrs,
        defStyleAttr
    )

}
