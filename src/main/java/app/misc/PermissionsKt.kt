/*
 * Provides null-tolerant permission checks that treat a null Role as holding no permission, plus a
 * LocalTime to Time conversion through Time.of.
 */
package app.misc

import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import java.time.LocalTime

fun LocalTime.toTime(): Time = Time.of(this)

fun Role?.hasPermission(permission: Permission): Boolean {
    return this?.hasPermission(permission) ?: false
}
/**
 * Stops at the first granted permission; an empty vararg returns false.
 */
fun Role?.hasAnyPermission(vararg permissions: Permission): Boolean {
    if (this == null) {
        return false
    }
    for (p in permissions) {
        if (hasPermission(p)) {
            return true
        }
    }
    return false
}
