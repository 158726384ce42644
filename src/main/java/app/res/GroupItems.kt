package app.res

import android.content.Context
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.WelteRa

/**
 * The rows of a group template's editor lists (the group editor's settings and design tabs).
 */

/** The icon row of a group template, which a tap opens in the icon picker. */
fun createGroupItem(template: GroupTemplate): ListItem = ListItem.TitleSubtitleIconItem(
    id = ViewIds.templateIcon,
    titleResId = ResourceIds.tileIconTitle,
    icon = template.icon,
)

/** The name input of a group template; each edit renames it. */
fun createGroupLabelItem(template: GroupTemplate, context: Context): ListItem = ListItem.TextInputListItem(
    id = ViewIds.etTitle,
    label = context.getString(ResourceIds.groupNameTitle),
    value = template.name,
)

/** The icon row of a group mode's settings list (the same row under its own id). */
fun GroupTemplate.createGroupTemplateItem(): ListItem = ListItem.TitleSubtitleIconItem(
    id = ViewIds.iconItem,
    titleResId = ResourceIds.tileIconTitle,
    icon = icon,
)

/** The group template's name. */
fun GroupTemplate.createTemplateTitleItem(): ListItem = ListItem.LabelListItem(
    id = ViewIds.templateTitle,
    text = name,
)

/** The template's group mode with its description; a tap asks the host to pick another mode. */
fun GroupTemplate.createGroupModeItem(context: Context): ListItem = ListItem.TitleSubtitleListItem(
    id = ViewIds.editTemplateItem,
    title = context.getString(mode.title),
    subtitle = context.getString(mode.description),
)

/** The products whose data streams the group's tiles use, or null when it names none. */
@Suppress("UNUSED_PARAMETER")
fun GroupTemplate.collectProductIds(welteRa: WelteRa?): IntArray? = productIds?.takeIf { it.isNotEmpty() }
