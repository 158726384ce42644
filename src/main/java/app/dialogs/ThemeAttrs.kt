/*
 * Top-level helpers, exposed to Java as ThemeAttrs, that resolve a theme attribute, following
 * references, to its raw data value, with shortcuts for the primary and secondary attributes.
 */
@file:JvmName("ThemeAttrs")

package app.dialogs

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import app.res3.AttrIds

fun resolveThemeAttr(context: Context, @AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun getPrimaryAttr(context: Context): Int {
    return resolveThemeAttr(context, AttrIds.primaryAttr)
}

fun getSecondaryAttr(context: Context): Int {
    return resolveThemeAttr(context, AttrIds.secondaryAttr)
}
