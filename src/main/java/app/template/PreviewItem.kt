/*
 * Models the rows of the template list as a sealed hierarchy where every row carries a Long id.
 * The secondary constructors build headers from string resources, and previews from group
 * templates or tile templates. When a template's name is null, the preview shows "Template <id>"
 * instead.
 */
package app.template

import androidx.annotation.StringRes
import cc.zenbefen.model.core.widget.weltera.GroupTemplate
import cc.zenbefen.model.core.widget.weltera.TileTemplate

sealed class PreviewItem {
    /**
     * Headers built with the short constructor take their id from the negated text resource.
     */
    abstract val id: Long

    /** Card shown at the top of the list. */
    data class BlueprintsPreview(override val id: Long = 0) : PreviewItem()

    data class Header(
        override val id: Long,
        @param:StringRes val textResId: Int,
        @param:StringRes val subTextResId: Int?,
        val mode: TemplateKind?
    ) : PreviewItem() {
        /**
         * The id is the negated text resource id, so resource 42 gives id -42. The subtext and
         * mode default to null.
         */
        constructor(
            @StringRes textResId: Int,
            @StringRes subTextResId: Int? = null,
            mode: TemplateKind? = null
        ) : this((-textResId).toLong(), textResId, subTextResId, mode
        )
    }

    /** Preview card for a template, a group template or a blueprint; mode tells which. */
    data class TemplatePreview(
        override val id: Long,
        val name: String,
        val icon: String?,
        val productImage: String?,
        val mode: TemplateKind
    ) : PreviewItem() {
        /**
         * Group templates have no product image, so productImage is always null here.
         */
        constructor(groupTemplate: GroupTemplate) : this(
            groupTemplate.id,
            groupTemplate.name ?: "Template ${groupTemplate.id}",
            groupTemplate.icon,
            null,
            TemplateKind.GroupTemplate
        )
        /**
         * Mode defaults to Template; the blueprint section passes TemplateKind.Blueprint instead.
         */
        constructor(template: TileTemplate, mode: TemplateKind = TemplateKind.Template) : this(
            template.id,
            template.name ?: "Template ${template.id}",
            template.iconName,
            template.productImage,
            mode
        )
    }
}
