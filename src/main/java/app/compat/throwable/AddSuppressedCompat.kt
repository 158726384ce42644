/*
 * Adds a suppressed exception to a cause. It uses the platform Throwable.addSuppressed when the
 * Android SDK level is KitKat or higher or is unknown, and the superclass routine otherwise; the
 * level is read once by reflection.
 */
package app.compat.throwable

import android.os.Build
import exceptions.ThrowableSuppressor

abstract class AddSuppressedCompat : ThrowableSuppressor() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private fun isSdkAtLeast(requiredSdk: Int): Boolean {
        // A null level counts as meeting any requirement, so with null the platform call runs,
        // while level 18 fails against KitKat.
        return SdkVersionHolder.sdkInt == null || SdkVersionHolder.sdkInt >= requiredSdk
    }

    private class SdkVersionHolder {
        companion object {
            val instance = SdkVersionHolder()

            // Android SDK level read via reflection; null when unavailable or not positive
            val sdkInt: Int? = try {
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null] as? Int
            } catch (t: Throwable) {
                null
            }.takeIf { it != null && it > 0 }
        }
    }
}
