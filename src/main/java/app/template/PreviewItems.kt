/*
 * Flattens the loaded screen state into the ordered array of list rows. The rows run in this
 * order: the optional blueprints card, the templates header and its templates, the group section
 * when groups are supported, and the blueprint section when blueprints exist. Each section is
 * sorted by name, ascending for TEMPLATE_NAME_ASC and descending for any other sort type. A null
 * name sorts as an empty string.
 */
package app.template

import app.resources5.ResourceIds
import app.templates.TemplatesScreenState
import cc.zenbefen.model.core.widget.weltera.SortType

fun buildItems(state: TemplatesScreenState.Loaded): Array<PreviewItem> {
    val items = ArrayList<PreviewItem>()

    if (state.exploreBlueprintsSupported) {
        items.add(PreviewItem.BlueprintsPreview())
    }

    // The templates header is added even when there are no templates.
    items.add(PreviewItem.Header(ResourceIds.templatesTitle, ResourceIds.templatesDescription, TemplateKind.Template))

    if (state.templates.isNotEmpty()) {
        // compareValues on Strings orders by character code, so for example "B" sorts before "a".
        // Null names compare as "", so they come first in ascending order and last in descending
        // order.
        val sortedTemplates = if (state.sortType == SortType.TEMPLATE_NAME_ASC) {
            state.templates.sortedWith { a, b -> compareValues(a.name ?: "", b.name ?: "") }
        } else {
            state.templates.sortedWith { a, b -> compareValues(b.name ?: "", a.name ?: "") }
        }

        items.addAll(sortedTemplates.map { PreviewItem.TemplatePreview(it) })
    }

    if (state.groupsSupported) {
        // The group header is added whenever groups are supported, even if the group list is null
        // or empty.
        items.add(PreviewItem.Header(ResourceIds.groupTemplatesTitle, ResourceIds.groupTemplatesDescription, TemplateKind.GroupTemplate))
        // Comparing with true treats a null list the same as an empty one.
        if (state.groupTemplates?.isNotEmpty() == true) {
            val sortedGroupTemplates = if (state.sortType == SortType.TEMPLATE_NAME_ASC) {
                state.groupTemplates.sortedWith { a, b -> compareValues(a.name ?: "", b.name ?: "") }
            } else {
                state.groupTemplates.sortedWith { a, b -> compareValues(b.name ?: "", a.name ?: "") }
            }

            items.addAll(sortedGroupTemplates.map { PreviewItem.TemplatePreview(it) })
        }
    }

    // Unlike the other sections, the blueprint header only appears when there is at least one
    // blueprint. It has no subtext and no mode.
    if (state.blueprints?.isNotEmpty() == true) {
        items.add(PreviewItem.Header(ResourceIds.blueprintsTitle))

        val sortedBlueprints = if (state.sortType == SortType.TEMPLATE_NAME_ASC) {
            state.blueprints.sortedWith { a, b -> compareValues(a.name ?: "", b.name ?: "") }
        } else {
            state.blueprints.sortedWith { a, b -> compareValues(b.name ?: "", a.name ?: "") }
        }

        // Passing Blueprint keeps these rows distinct from plain templates, which are built from
        // the same TileTemplate type.
        items.addAll(sortedBlueprints.map { PreviewItem.TemplatePreview(it, TemplateKind.Blueprint) })
    }

    // The array order is the display order.
    return items.toTypedArray()
}
