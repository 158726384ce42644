/*
 * Default fragment snack filter: returns false, so no message is suppressed.
 */
package app.permission2

import cc.zenbefen.model.additional.SnackMessage

internal object PassThroughSnackFilter {
    fun isHandled(message: SnackMessage): Boolean = false
}
