/*
 * Models header configurations as a sealed hierarchy with two families: title-first styles, where
 * a title resource is required and the icon optional, and icon-first styles, where the reverse
 * holds. Because the classes are sealed, a `when` over HeaderStyle or either family can cover
 * every variant without an else branch. Within a family, variants share the same fields, so only
 * the class tells them apart.
 */
package cc.zenbefen.theme.header

/**
 * There are 2 basic header styles depending on the data for content to be displayed:
 * [TitleHeaderStyle] shows a title and an optional icon.
 * [ResourceHeaderStyle] shows an icon resource, the title is optional.
 */
sealed class HeaderStyle {
    abstract val id: Int
    /**
     * Being a var inside data classes, changing it after construction also changes equals and
     * hashCode, so an instance stored in a hash set or used as a map key should not be mutated.
     */
    abstract var badged: Boolean
    /**
     * Title styles narrow this to a non-null Int defaulting to titleResId; resource styles keep it
     * nullable, e.g. Dashed(id = 1, iconResId = 5) ends up with a null description.
     */
    abstract val contentDescription: Int?

    sealed class TitleHeaderStyle : HeaderStyle() {
        abstract val titleResId: Int
        abstract val iconResId: Int?

        data class Default(
            override val id: Int,
            override val titleResId: Int,
            override val iconResId: Int? = null,
            override val contentDescription: Int = titleResId,
            override var badged: Boolean = false,
        ) : TitleHeaderStyle()

        // Same fields and defaults as Default; only the class itself marks it as a distinct style.
        data class BrandLinkGradient(
            override val id: Int,
            override val titleResId: Int,
            override val iconResId: Int? = null,
            override val contentDescription: Int = titleResId,
            override var badged: Boolean = false,
        ) : TitleHeaderStyle()

        data class Primary(
            override val id: Int,
            override val titleResId: Int,
            override val iconResId: Int? = null,
            override val contentDescription: Int = titleResId,
            override var badged: Boolean = false,
        ) : TitleHeaderStyle()
    }

    /**
     * Icon-first family, where titleResId, and with it the default contentDescription, may be
     * null.
     */
    sealed class ResourceHeaderStyle : HeaderStyle() {
        abstract val iconResId: Int
        abstract val titleResId: Int?

        data class Default(
            override val id: Int,
            override val iconResId: Int,
            override val titleResId: Int? = null,
            override val contentDescription: Int? = titleResId,
            override var badged: Boolean = false,
            var icon: String? = null,
            val title: String? = null,
            val color: Int? = null,
        ) : ResourceHeaderStyle()

        /**
         * Same fields as Primary and Brand; unlike ResourceHeaderStyle.Default, it carries no
         * icon, title or color values.
         */
        data class Dashed(
            override val id: Int,
            override val iconResId: Int,
            override val titleResId: Int? = null,
            override val contentDescription: Int? = titleResId,
            override var badged: Boolean = false,
        ) : ResourceHeaderStyle()

        data class Primary(
            override val id: Int,
            override val iconResId: Int,
            override val titleResId: Int? = null,
            override val contentDescription: Int? = titleResId,
            override var badged: Boolean = false,
        ) : ResourceHeaderStyle()

        data class Brand(
            override val id: Int,
            override val iconResId: Int,
            override val titleResId: Int? = null,
            override val contentDescription: Int? = titleResId,
            override var badged: Boolean = false,
        ) : ResourceHeaderStyle()
    }
}
