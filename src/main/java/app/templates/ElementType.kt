/*
 * Defines a closed set of three editable element kinds, each pairing four resource ids with a
 * string key. getAll hands out one shared list of the three objects in a fixed order. Image and
 * Widgets use the same label resource.
 */
package app.templates

import app.res.Drawables
import app.resources5.ResourceIds

sealed class ElementType(
    val labelRes: Int,
    val iconRes: Int,
    val titleRes: Int,
    val typeRes: Int
) {

    /**
     * Plain string id for each kind. The three values differ, so callers can match a stored key
     * back to one object from getAll.
     */
    abstract val key: String

    data object BackgroundColor : ElementType(
        Drawables.backgroundColorLabel,
        ResourceIds.backgroundColorIcon,
        ResourceIds.backgroundColorTitle,
        Drawables.backgroundColorType
    ) {
        override val key = "backgroundColor"
    }

    data object Image : ElementType(
        Drawables.contentLabel,
        ResourceIds.imageIcon,
        ResourceIds.imageTitle,
        Drawables.imageType
    ) {
        override val key = "image"
    }

    data object Widgets : ElementType(
        Drawables.contentLabel,
        ResourceIds.widgetsIcon,
        ResourceIds.widgetsTitle,
        Drawables.widgetsType
    ) {
        override val key = "widgets"
    }

    companion object {
        /**
         * Built once when the companion is first used. Callers get this same list instance, not a
         * copy.
         */
        private val elementTypes: List<ElementType> = listOf(BackgroundColor, Image, Widgets)

        fun getAll(): List<ElementType> {
            return elementTypes
        }
    }
}
