package app.list.holder

import app.listitem.ListItem
import app.util2.StringUtils
import cc.zenbefen.theme.list.widget.ZenbefenListItemButtonBlockLayout

class ButtonBlockViewHolder(
    val buttonBlockLayout: ZenbefenListItemButtonBlockLayout
) : ListItemViewHolder(buttonBlockLayout) {

    /**
     * Removes the click listener so one attached for a previous item is not kept when this view is
     * reused.
     */
    override fun clearListeners() {
        super.clearListeners()
        buttonBlockLayout.setOnClickListener(null);
    }

    override fun bindItem(item: ListItem) {
        // The cast throws ClassCastException if the item is not a BlockButtonListItem.
        bindButtonBlock(item as ListItem.BlockButtonListItem)
    }

    fun bindButtonBlock(item: ListItem.BlockButtonListItem) {
        buttonBlockLayout.setButtonType(item.label)

        if (item.titleResId2 != -1) {
            buttonBlockLayout.setTitleMode(item.titleMode2)
            buttonBlockLayout.setTitle(item.titleResId2)
        } else {
            buttonBlockLayout.setTitleMode(item.titleMode2)
            buttonBlockLayout.title(item.title5, item.subtitleResId, item.title)
        }

        // The subtitle is bound only when title5, which also fed title(), is non-null and
        // non-empty; otherwise it is set to null.
        if (item.title5?.isNotEmpty() == true) {
            buttonBlockLayout.setSubtitleMode(item.titleResId)

            if (item.subtitleResId2 != -1) {
                buttonBlockLayout.setSubtitle(item.subtitleResId2)
            } else {
                buttonBlockLayout.subtitle(item.titleMode, item.subtitleResId, item.title)
            }
        } else {
            buttonBlockLayout.setSubtitle(null)
        }

        if (item.subtitleMode != -1) {
            buttonBlockLayout.setLabel(item.subtitleMode)
        } else {
            buttonBlockLayout.setLabel(item.state)
        }

        buttonBlockLayout.setLabelIconColor(item.stateResId)

        // A string resource wins over stateMode, which goes through StringUtils.unescapeHexChar
        // before use.
        if (item.subtitle != -1) {
            buttonBlockLayout.setLabelIcon(buttonBlockLayout.resources.getString(item.subtitle))
        } else {
            buttonBlockLayout.setLabelIcon(StringUtils.unescapeHexChar(item.stateMode))
        }

        buttonBlockLayout.setStartIconColor(item.linkify)

        if (item.linksClickable != -1) {
            buttonBlockLayout.setStartIcon(buttonBlockLayout.resources.getString(item.linksClickable))
        } else {
            buttonBlockLayout.setStartIcon(item.labelResId)
        }

        buttonBlockLayout.setEndIconColor(item.labelIconColor)

        if (item.labelIconResId != -1) {
            buttonBlockLayout.setEndIcon(buttonBlockLayout.resources.getString(item.labelIconResId))
        } else {
            buttonBlockLayout.setEndIcon(item.labelIcon)
        }

        if (item.index != -1) {
            buttonBlockLayout.setButtonText(item.index)
        } else {
            buttonBlockLayout.setButtonText(item.emptyTitleResId)
        }

        // -1 skips the call, leaving whatever button icon the view already has; the same holds for
        // checked and the icon color.
        if (item.emptyErrorStyle != -1) {
            buttonBlockLayout.setButtonIcon(item.emptyErrorStyle)
        }

        if (item.checked != -1) {
            buttonBlockLayout.setButtonIconColor(item.checked)
        }
    }
}
