/*
 * A Material toolbar whose collapse and navigation icons are icon-font drawables tinted with the
 * theme's toolbar icon color. Titles are word-capitalized unless set through setTitleNoCapitalize.
 * The collapse icon is chosen and colored once, in the constructors, by the layout direction at
 * that time. The back-navigation helpers set the icon first and then its content description, with
 * an optional badged drawable.
 */
package cc.zenbefen.theme.material

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import app.resources2.AttrIds
import cc.zenbefen.theme.list.hasRtlLayout
import cc.zenbefen.theme.utils.BadgedIconFontDrawable
import cc.zenbefen.theme.utils.IconFontDrawable
import colors.resolveColor
import com.google.android.material.appbar.MaterialToolbar
import app.resources5.ResourceIds
import app.util2.TextFormatUtils

class ZenbefenMaterialToolbar : MaterialToolbar {
    constructor(context: Context) : super(context) {
        applyCollapseIcon()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyCollapseIcon()
    }

    /**
     * The RTL check and the color lookup happen only here, so a later theme or direction change
     * does not rebuild this icon.
     */
    private fun applyCollapseIcon() {
        setCollapseIcon(
            buildIconFontDrawable(
                context,
                if (hasRtlLayout())
                    ResourceIds.iconCollapseRtl
                else
                    ResourceIds.iconCollapseLtr,
                resolveColor(
                    this,
                    AttrIds.toolbarIconColor
                )
            )
        )
    }

    override fun setTitle(titleId: Int) {
        // Assigning the title property calls setTitle(CharSequence) below, so a resource title is
        // capitalized too.
        title = resources.getString(titleId)
    }

    fun setTitleNoCapitalize(title: CharSequence?) {
        // Calls the superclass directly to skip capitalizeWords.
        super.setTitle(title)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(TextFormatUtils.capitalizeWords(title))
    }

    private fun setNavigationZenbefenIcon(iconId: Int) {
        // The color is resolved on every call, so it follows the theme in effect at that time.
        setNavigationIcon(
            buildIconFontDrawable(
                context,
                iconId,
                resolveColor(this, AttrIds.toolbarIconColor)
            )
        )
    }

    private fun setNavigationZenbefenIconWithBadge(iconId: Int) {
        setNavigationIcon(
            buildBadgedIconFontDrawable(
                context,
                iconId,
                resolveColor(this, AttrIds.toolbarIconColor)
            )
        )
    }

    fun setBackNavigationIcon() {
        setNavigationZenbefenIcon(ResourceIds.iconNavigationBack)
        setNavigationContentDescription(ResourceIds.navigateBackDescription)
    }

    fun setBackNavigationIconWithBadge() {
        setNavigationZenbefenIconWithBadge(ResourceIds.iconNavigationBack)
        setNavigationContentDescription(ResourceIds.navigateBackDescription)
    }

    companion object {
        /**
         * The plain and badged builders get the same size and padding values. Only the plain one
         * is given the cached typeface explicitly.
         */
        private fun buildIconFontDrawable(
            context: Context,
            @StringRes iconRes: Int,
            @ColorInt color: Int
        ): IconFontDrawable {
            return IconFontDrawable.newIconBuilder(
                context,
                ThemeTypefaces.getCachedTypeface(context),
                iconRes,
                color
            )
                .setSize(32f)
                .setPadding(6f)
                .build()
        }

        private fun buildBadgedIconFontDrawable(
            context: Context,
            @StringRes iconRes: Int,
            @ColorInt color: Int
        ): IconFontDrawable {
            return BadgedIconFontDrawable.newBuilder(context, iconRes, color)
                .setSize(32f)
                .setPadding(6f)
                .build()
        }
    }
}
