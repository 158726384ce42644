/*
 * Builds icon drawables from an icon font or from named theme icons and puts them on image views,
 * text views, buttons and navigation bars. Glyphs given as strings go through decodeIconChar,
 * which turns a hex code point into its character before IconFontDrawable.newIconBuilder; glyphs
 * given as an Int go to the builder unchanged. Text view helpers size the glyph from textSize,
 * color it from textColors or a resolved theme color attribute, and write it into the start
 * compound slot. Navigation bar helpers size from the navigationIconSize dimension and tint with
 * itemIconTintList. ThemeIcons helpers parse an icon name into a spec and ask ThemeIcons for the
 * drawable.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import cc.zenbefen.theme.utils.IconFontDrawable
import cc.zenbefen.theme.utils.ThemeIcons
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationBarView
import app.res3.DimenIds
import app.res3.FontRes

/**
 * Resolves the name through ThemeIcons and gives the result square bounds of sizePx on each side;
 * when ThemeIcons returns null, null is returned and no bounds are set.
 */
fun Context.loadIconDrawable(iconName: String?, sizePx: Int): Drawable? {
    val spec = ThemeIcons.IconSpec.parse(iconName)
    val drawable = ThemeIcons.getDrawable(this, spec)
    drawable?.setBounds(0, 0, sizePx, sizePx)
    return drawable
}

// Turns a hexadecimal code point into its character; anything else is returned unchanged.
fun decodeIconChar(representation: String): String {
    // For example "e900" parses in base 16 to 59648 and becomes the single character U+E900, while
    // "home" throws NumberFormatException and comes back as "home".
    return try {
        representation
            .toLong(16)
            .toInt()
            .toChar()
            .toString()
    } catch (e: NumberFormatException) {
        representation
    }
}

/**
 * Returns the builder unbuilt, so the caller can set more options before build; the typeface comes
 * from ResourcesCompat.getFont instead of ThemeTypefaces.getCachedTypeface, and no color is
 * passed.
 */
fun iconBuilderSized(
    view: View,
    icon: String,
    sizePx: Int
): IconFontDrawable.Builder {
    val typeface = ResourcesCompat.getFont(view.context, FontRes.iconFont)
    return IconFontDrawable
        .newIconBuilder(
            view.context,
            typeface,
            decodeIconChar(icon)
        )
        .setIntrinsicSizeInPixels(sizePx)
}

/**
 * The glyph size is textSize truncated to Int (14.7px gives 14), and the textColors state list is
 * passed so the icon takes the same state colors as the text.
 */
private fun TextView.textViewIconDrawable(iconCode: Int): IconFontDrawable {
    return IconFontDrawable
        .newIconBuilder(
            context,
            ThemeTypefaces.getCachedTypeface(context),
            iconCode,
            textColors
        )
        .setIntrinsicSizeInPixels(textSize.toInt())
        .build()
}

/**
 * Like textViewIconDrawable, but with one color resolved from colorAttr against this view instead
 * of the text's color state list.
 */
private fun TextView.textViewIconDrawableTinted(iconCode: Int, colorAttr: Int): IconFontDrawable {
    val color = ThemeColors.resolveThemeColor(this, colorAttr)
    return IconFontDrawable
        .newIconBuilder(
            context,
            ThemeTypefaces.getCachedTypeface(context),
            iconCode,
            color
        )
        .setIntrinsicSizeInPixels(textSize.toInt())
        .build()
}

/**
 * The name goes through decodeIconChar first, so a hex string becomes its glyph and any other
 * string is handed to the builder as it is.
 */
private fun TextView.textViewIconDrawableByName(iconIndex: String): IconFontDrawable {
    return IconFontDrawable
        .newIconBuilder(
            context,
            ThemeTypefaces.getCachedTypeface(context),
            decodeIconChar(iconIndex),
            textColors
        )
        .setIntrinsicSizeInPixels(textSize.toInt())
        .build()
}

/**
 * Combines the decoded name with a single color resolved from colorAttr.
 */
private fun TextView.textViewIconDrawableByNameTinted(iconIndex: String, colorAttr: Int): IconFontDrawable {
    val color = ThemeColors.resolveThemeColor(this, colorAttr)
    return IconFontDrawable
        .newIconBuilder(
            context,
            ThemeTypefaces.getCachedTypeface(context),
            decodeIconChar(iconIndex),
            color
        )
        .setIntrinsicSizeInPixels(textSize.toInt())
        .build()
}

/**
 * The size comes from a dimension resource via getDimensionPixelSize, not from any text size.
 */
fun ImageView.setIconImageRes(iconCode: Int, colorAttr: Int, sizeRes: Int) {
    val color = ThemeColors.resolveThemeColor(this, colorAttr)
    val drawable = IconFontDrawable
        .newIconBuilder(
            context,
            ThemeTypefaces.getCachedTypeface(context),
            iconCode,
            color
        )
        .setIntrinsicSizeInPixels(context.resources.getDimensionPixelSize(sizeRes))
        .build()
    setImageDrawable(drawable)
}

/**
 * Same as setIconImageRes, but the glyph comes from a decoded string.
 */
fun ImageView.setIconImageByName(icon: String, colorAttr: Int, sizeRes: Int) {
    val color = ThemeColors.resolveThemeColor(this, colorAttr)
    val drawable = IconFontDrawable
        .newIconBuilder(
            context,
            ThemeTypefaces.getCachedTypeface(context),
            decodeIconChar(icon),
            color
        )
        .setIntrinsicSizeInPixels(context.resources.getDimensionPixelSize(sizeRes))
        .build()
    setImageDrawable(drawable)
}

/**
 * No bounds are set, and whatever getDrawable returns, null included, replaces the current image.
 */
fun ImageView.setImageIcon(iconName: String?) {
    val drawable = ThemeIcons.getDrawable(context, ThemeIcons.IconSpec.parse(iconName))
    setImageDrawable(drawable)
}

/**
 * Size is handed to ThemeIcons.getDrawableWithColor instead of being set as bounds here.
 */
fun ImageView.setImageIconSized(iconName: String?, sizePx: Int) {
    val drawable = ThemeIcons.getDrawableWithColor(context, ThemeIcons.IconSpec.parse(iconName), sizePx)
    setImageDrawable(drawable)
}

fun ImageView.setImageIconWithBounds(iconName: String?, sizePx: Int) {
    val drawable = ThemeIcons.getDrawable(context, ThemeIcons.IconSpec.parse(iconName))
    // Unlike setImageIcon, a null drawable leaves the current image in place.
    if (drawable == null) return
    drawable.setBounds(0, 0, sizePx, sizePx)
    setImageDrawable(drawable)
}

/**
 * The WithIntrinsicBounds setter sizes the new icon from its intrinsic size, which the builder set
 * from textSize.
 */
fun TextView.setStartIconRes(iconCode: Int) {
    val d = compoundDrawablesRelative
    val drawable = textViewIconDrawable(iconCode)
    // The icon goes into the start slot (index 0). Top, end and bottom are kept.
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3])
}

fun TextView.setStartIconByName(iconIndex: String?) {
    val d = compoundDrawablesRelative
    // A null or empty name clears the start slot.
    val drawable = if (iconIndex.isNullOrEmpty()) null else textViewIconDrawableByName(iconIndex)
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3])
}

/**
 * A MaterialButton is a TextView, so the glyph takes the button's textSize and textColors; a null
 * or empty name removes the icon.
 */
fun MaterialButton.setButtonIcon(iconIndex: String?) {
    val drawable = if (iconIndex.isNullOrEmpty()) null else textViewIconDrawableByName(iconIndex)
    setIcon(drawable)
}

/**
 * Same slot handling as setStartIconRes, with a single color resolved from colorAttr.
 */
fun TextView.setStartIconTinted(iconCode: Int, colorAttr: Int) {
    val d = compoundDrawablesRelative
    val drawable = textViewIconDrawableTinted(iconCode, colorAttr)
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3])
}

/**
 * A null or empty name clears the start slot; otherwise the decoded glyph is colored from
 * colorAttr.
 */
fun TextView.setStartIconByNameTinted(iconIndex: String?, colorAttr: Int) {
    val d = compoundDrawablesRelative
    val drawable = if (iconIndex.isNullOrEmpty()) null else textViewIconDrawableByNameTinted(iconIndex, colorAttr)
    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, d[1], d[2], d[3])
}

// String resources are glyphs of the icon font, anything else is a regular drawable.
fun bottomBarItemIcon(bottomBar: NavigationBarView, resId: Int): Drawable {
    // getResourceTypeName gives the type part of the id, such as "string" for a string resource,
    // compared without regard to case.
    return if ("string".equals(bottomBar.resources.getResourceTypeName(resId), ignoreCase = true)) {
        IconFontDrawable
            .newIconBuilder(
                bottomBar.context,
                ThemeTypefaces.getCachedTypeface(bottomBar.context),
                resId,
                bottomBar.itemIconTintList
            )
            .setIntrinsicSizeInPixels(bottomBar.resources.getDimensionPixelSize(DimenIds.navigationIconSize))
            .build()!!
    } else {
        // The !! throws if the id resolves to no drawable; the tint list and square bounds match
        // the font branch.
        ContextCompat.getDrawable(bottomBar.context, resId)!!.also {
            DrawableCompat.setTintList(it, bottomBar.itemIconTintList)
            val size = bottomBar.resources.getDimensionPixelSize(DimenIds.navigationIconSize)
            it.setBounds(0, 0, size, size)
        }
    }
}

fun bottomBarItemIconState(bottomBar: NavigationBarView, unchecked: Int, checked: Int): Drawable {
    // Only the unchecked id's type picks the branch, so both ids are treated as the same kind of
    // resource.
    if ("string".equals(bottomBar.resources.getResourceTypeName(unchecked), ignoreCase = true)) {
        val iconSize = bottomBar.resources.getDimensionPixelSize(DimenIds.navigationIconSize)
        return StateListDrawable().apply {
            // The checked state is added first because StateListDrawable uses the first matching
            // entry, and the empty state set added next matches every state.
            addState(
                intArrayOf(android.R.attr.state_checked),
                IconFontDrawable
                    .newIconBuilder(
                        bottomBar.context,
                        ThemeTypefaces.getCachedTypeface(bottomBar.context),
                        checked,
                        bottomBar.itemIconTintList
                    )
                    .setIntrinsicSizeInPixels(iconSize)
                    .build())
            addState(
                intArrayOf(),
                IconFontDrawable
                    .newIconBuilder(
                        bottomBar.context,
                        ThemeTypefaces.getCachedTypeface(bottomBar.context),
                        unchecked,
                        bottomBar.itemIconTintList
                    )
                    .setIntrinsicSizeInPixels(iconSize)
                    .build())
        }
    } else {
        return StateListDrawable().apply {
            // Both lookups use !!, so a missing drawable throws NullPointerException.
            val d1 = ContextCompat.getDrawable(bottomBar.context, unchecked)!!
            DrawableCompat.setTintList(d1, bottomBar.itemIconTintList)
            val s1 = bottomBar.resources.getDimensionPixelSize(DimenIds.navigationIconSize)
            d1.setBounds(0, 0, s1, s1)
            val d2 = ContextCompat.getDrawable(bottomBar.context, checked)!!
            DrawableCompat.setTintList(d2, bottomBar.itemIconTintList)
            d2.setBounds(0, 0, s1, s1)
            // Order matters here as well: the empty state set must come last or it would hide the
            // checked drawable.
            addState(intArrayOf(android.R.attr.state_checked), d2)
            addState(intArrayOf(), d1)
        }
    }
}

/**
 * Glyph from a decoded string, sized and tinted like the navigation bar icons above.
 */
fun bottomBarIcon(bottomBar: NavigationBarView, icon: String): IconFontDrawable {
    return IconFontDrawable
        .newIconBuilder(
            bottomBar.context,
            ThemeTypefaces.getCachedTypeface(bottomBar.context),
            decodeIconChar(icon),
            bottomBar.itemIconTintList
        )
        .setIntrinsicSizeInPixels(bottomBar.resources.getDimensionPixelSize(DimenIds.navigationIconSize))
        .build()
}
