/*
 * Reports whether the activity is currently shown in multi-window mode.
 */
package app.ui2

import android.app.Activity

object MultiWindowHelper {
    fun isInMultiWindow(activity: Activity): Boolean {
        return activity.isInMultiWindowMode
    }
}
