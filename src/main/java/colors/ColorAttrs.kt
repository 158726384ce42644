package colors

import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

/*
 * Short forms of MaterialColors.getColor for the views of the kit: each resolves a colour theme
 * attribute through the view's theme and throws when the theme lacks it.
 */

@ColorInt
fun resolveColor(view: View, @AttrRes colorAttr: Int): Int = MaterialColors.getColor(view, colorAttr)

@JvmName("viewResolveColor")
@ColorInt
fun View.resolveColor(@AttrRes colorAttr: Int): Int = MaterialColors.getColor(this, colorAttr)

@ColorInt
fun View.resolveColorAttr(@AttrRes colorAttr: Int): Int = MaterialColors.getColor(this, colorAttr)

@ColorInt
fun View.getColorFromAttr(@AttrRes colorAttr: Int): Int = MaterialColors.getColor(this, colorAttr)

@ColorInt
fun View.getColor(@AttrRes colorAttr: Int): Int = MaterialColors.getColor(this, colorAttr)

/** The colour of a theme attribute of this context's theme, or default when the theme lacks it. */
@ColorInt
fun android.content.Context.resolveThemeColor(@AttrRes themeAttr: Int, @ColorInt default: Int): Int =
    MaterialColors.getColor(this, themeAttr, default)
