/*
 * Binds a ListItem.BlockButtonListItem onto a ZenbefenListItemButtonBlockLayout that is passed in
 * directly rather than through a binding. bindButtonBlock sets the button type first, then title,
 * subtitle, label, the label, start and end icons, and finally the button text, icon and icon
 * color. clearListeners extends the base cleanup by removing the click listener on the layout, so
 * a listener set for one item does not stay on the view when the holder is cleared.
 */
package app.list.holder

import app.listitem.ListItem
import app.util2.StringUtils
import cc.zenbefen.theme.list.widget.ZenbefenListItemButtonBlockLayout

class ButtonBlockViewHolder(
    val buttonBlockLayout: ZenbefenListItemButtonBlockLayout
) : ListItemViewHolder(buttonBlockLayout) {

    /**
     * Runs the base cleanup first, then drops the click listener on the layout itself.
     */
    override fun clearListeners() {
        super.clearListeners()
        buttonBlockLayout.setOnClickListener(null);
    }

    override fun bindItem(item: ListItem) {
        bindButtonBlock(item as ListItem.BlockButtonListItem)
    }

    fun bindButtonBlock(item: ListItem.BlockButtonListItem) {
        buttonBlockLayout.setButtonType(item.buttonType)

        if (item.titleResId != -1) {
            buttonBlockLayout.setTitleMode(item.titleMode)
            buttonBlockLayout.setTitle(item.titleResId)
        } else {
            buttonBlockLayout.setTitleMode(item.titleMode)
            buttonBlockLayout.setTitleText(item.title, item.linkify, item.linksClickable)
        }

        // The subtitle is bound only when title, which also fed title(), is non-null and
        // non-empty; otherwise it is set to null.
        if (item.title?.isNotEmpty() == true) {
            buttonBlockLayout.setSubtitleMode(item.subtitleMode)

            if (item.subtitleResId != -1) {
                buttonBlockLayout.setSubtitle(item.subtitleResId)
            } else {
                buttonBlockLayout.setSubtitleText(item.subtitle, item.linkify, item.linksClickable)
            }
        } else {
            buttonBlockLayout.setSubtitle(null)
        }

        if (item.labelResId != -1) {
            buttonBlockLayout.setLabel(item.labelResId)
        } else {
            buttonBlockLayout.setLabel(item.label)
        }

        buttonBlockLayout.setLabelIconColor(item.labelIconColor)

        // A string resource wins over labelIcon, which goes through StringUtils.unescapeHexChar
        // before use.
        if (item.labelIconResId != -1) {
            buttonBlockLayout.setLabelIcon(buttonBlockLayout.resources.getString(item.labelIconResId))
        } else {
            buttonBlockLayout.setLabelIcon(StringUtils.unescapeHexChar(item.labelIcon))
        }

        buttonBlockLayout.setStartIconColor(item.startIconColor)

        // startIcon is passed on unchanged, without the unescaping applied to labelIcon.
        if (item.startIconResId != -1) {
            buttonBlockLayout.setStartIcon(buttonBlockLayout.resources.getString(item.startIconResId))
        } else {
            buttonBlockLayout.setStartIcon(item.startIcon)
        }

        buttonBlockLayout.setEndIconColor(item.endIconColor)

        // Same rule for the end icon: a string resource when endIconResId is not -1, otherwise
        // endIcon as it stands.
        if (item.endIconResId != -1) {
            buttonBlockLayout.setEndIcon(buttonBlockLayout.resources.getString(item.endIconResId))
        } else {
            buttonBlockLayout.setEndIcon(item.endIcon)
        }

        // Unlike the icon fields, the resource id goes straight to the setButtonText overload
        // instead of being resolved to a string here.
        if (item.buttonTextResId != -1) {
            buttonBlockLayout.setButtonText(item.buttonTextResId)
        } else {
            buttonBlockLayout.setButtonText(item.buttonText)
        }

        // With buttonIconResId -1 the layout's button icon is not touched at all, so it keeps
        // whatever icon it already shows.
        if (item.buttonIconResId != -1) {
            buttonBlockLayout.setButtonIcon(item.buttonIconResId)
        }

        // A buttonIconColor equal to -1 is skipped, and the layout keeps its current button icon
        // color.
        if (item.buttonIconColor != -1) {
            buttonBlockLayout.setButtonIconColor(item.buttonIconColor)
        }
    }
}
