/*
 * Lists four kinds of page viewer, with no behaviour of its own.
 */
package com.zenbefen.android.model

enum class PageViewer {
    ROOT_USERS,
    ADMIN,
    STAFF,
    USER
}
