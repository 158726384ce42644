/*
 * Models the entries of a header popup menu as a sealed hierarchy. It covers titled actions built
 * from theme header styles, an empty placeholder, checkboxes tied to a groupId, and plain header
 * items. Subclasses redeclare actionId and textResId as their own properties. TitledAction,
 * CheckBoxAction and HeaderItem define value equality over all of their fields by hand, and
 * EmptyAction keeps identity equality.
 */
package ui.popup

import cc.zenbefen.theme.header.HeaderStyle.ResourceHeaderStyle
import cc.zenbefen.theme.header.HeaderStyle.ResourceHeaderStyle.Default as DefaultHeaderStyle
import cc.zenbefen.theme.header.HeaderStyle.TitleHeaderStyle

/**
 * textResId is nullable here, but the checkable and header-item subclasses narrow it to a non-null
 * Int.
 */
sealed class HeaderAction(open val actionId: Int, open val textResId: Int?) {

    class TitledAction(
        override val actionId: Int,
        override val textResId: Int?,
        val title: String?,
        val iconResId: Int?
    ) : HeaderAction(actionId, textResId) {

        /**
         * The title string is taken only when the style is the Default variant; any other
         * ResourceHeaderStyle gives a null title.
         */
        constructor(action: ResourceHeaderStyle) : this(
            action.id,
            action.titleResId,
            (action as? DefaultHeaderStyle)?.title,
            action.iconResId
        )

        /**
         * A title style contributes its resource ids but no title string.
         */
        constructor(action: TitleHeaderStyle) : this(
            action.id,
            action.titleResId,
            null,
            action.iconResId
        )

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TitledAction) return false
            if (actionId != other.actionId) return false
            if (textResId != other.textResId) return false
            if (title != other.title) return false
            if (iconResId != other.iconResId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = actionId
            // Null fields hash as 0; for example, actionId 1 with every other field null gives 31,
            // 961, then 29791.
            result = 31 * result + (textResId?.hashCode() ?: 0)
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (iconResId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "Action(id=$actionId, textResId=$textResId, title=$title, iconResId=$iconResId)"
    }

    /**
     * With no equals override, two EmptyAction instances are equal only if they are the same
     * object.
     */
    class EmptyAction : HeaderAction(0, null)

    /**
     * The private constructor can be called only from inside this class, so only its nested
     * subclasses can extend it; isSelected is mutable.
     */
    abstract class CheckableAction private constructor(
        override val actionId: Int,
        textResId: Int,
        open val groupId: Int,
        open var isSelected: Boolean
    ) : HeaderAction(actionId, textResId) {

        class CheckBoxAction(
            override val actionId: Int,
            override val textResId: Int,
            override val groupId: Int,
            override var isSelected: Boolean
        ) : CheckableAction(
            actionId,
            textResId,
            groupId,
            isSelected
        ) {

            /**
             * Selection state is part of equality, so two boxes that differ only in isSelected are
             * unequal, and toggling one changes its hash.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CheckBoxAction) return false
                if (actionId != other.actionId) return false
                if (textResId != other.textResId) return false
                if (groupId != other.groupId) return false
                return isSelected == other.isSelected
            }

            override fun hashCode(): Int {
                return ((actionId * 31 + textResId) * 31 + groupId) * 31 + isSelected.hashCode()
            }

            override fun toString(): String =
                "CheckBox(id=$actionId, textResId=$textResId, groupId=$groupId, selected=$isSelected)"
        }
    }

    class HeaderItem(
        override val actionId: Int,
        override val textResId: Int
    ) : HeaderAction(actionId, textResId) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false
            if (actionId != other.actionId) return false
            return textResId == other.textResId
        }

        override fun hashCode(): Int {
            // For example, actionId 2 and textResId 5 hash to 67.
            return actionId * 31 + textResId
        }

        override fun toString(): String =
            "Header(id=$actionId, textResId=$textResId)"
    }
}
