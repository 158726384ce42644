package app.setup

import provisioning.BoardInfo

/**
 * The firmware-update policy of provisioning: whether updates are offered at all, whether a board
 * needs or may take one, and the version strings shown. Every member defaults to null or false, so
 * implementers override only what they need.
 */
interface BoardExtension {
    fun getLatestVersion(boardInfo: BoardInfo): String? {
        return null
    }

    fun getFirmwareVersion(boardInfo: BoardInfo): String? {
        return null
    }

    fun isUpdateAvailable(boardInfo: BoardInfo): Boolean {
        return false
    }

    fun isUpdateRequired(boardInfo: BoardInfo): Boolean {
        return false
    }

    fun isUpdateEnabled(): Boolean {
        return false
    }
}
