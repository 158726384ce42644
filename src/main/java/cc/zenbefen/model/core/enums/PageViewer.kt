/*
 * Kinds of page viewer, with ALL holding every kind except ROOT_USERS.
 */
package cc.zenbefen.model.core.enums

enum class PageViewer {
    ROOT_USERS,
    ADMIN,
    STAFF,
    USER;

    companion object {
        val ALL = arrayOf(ADMIN, STAFF, USER)
    }
}
