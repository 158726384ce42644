package app.list

/** A list row that may be selected (swiped or dragged) by the list. */
interface Flaggable {
    fun isSelectable(): Boolean
}
