package app.setup

import provisioning.BoardInfo

/**
 * Every member defaults to null or false, so implementers override only what they need.
 */
interface BoardExtension {
    fun getTitle(boardInfo: BoardInfo): String? {
        return null
    }

    fun getSubtitle(boardInfo: BoardInfo): String? {
        return null
    }

    fun isVisible(boardInfo: BoardInfo): Boolean {
        return false
    }

    fun isEnabled(boardInfo: BoardInfo): Boolean {
        return false
    }

    val isSkippable: Boolean
        get() = false
}
