/*
 * Maps Android permission-group names and PermissionRationale values onto four app-level
 * permission groups.
 */
package cc.zenbefen.model.additional

enum class PermissionGroup {

    CAMERA,
    LOCATION,
    NEARBY_DEVICES,
    NOTIFICATIONS;

    companion object {

        /**
         * Matches the full Android permission-group string; any other string, or null, yields
         * null.
         */
        fun valueOf(value: String?): PermissionGroup? = when (value) {
            "android.permission-group.CAMERA" -> CAMERA
            "android.permission-group.LOCATION" -> LOCATION
            "android.permission-group.NOTIFICATIONS" -> NOTIFICATIONS
            "android.permission-group.NEARBY_DEVICES" -> NEARBY_DEVICES
            else -> null
        }

        fun valueOf(rationale: PermissionRationale) = when (rationale) {
            PermissionRationale.CAMERA -> CAMERA
            // Both location rationales map to the same LOCATION group.
            PermissionRationale.LOCATION, PermissionRationale.LOCATION_DEVICES -> LOCATION
            PermissionRationale.NEARBY_DEVICES -> NEARBY_DEVICES
            PermissionRationale.NOTIFICATIONS -> NOTIFICATIONS
        }
    }
}
