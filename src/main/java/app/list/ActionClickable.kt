package app.list

/** A list row that may show a badge beside its action. */
interface ActionClickable {
    fun isBadgeVisible(): Boolean
}
