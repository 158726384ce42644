package app.util2

import android.content.Context
import cc.zenbefen.model.core.WidgetList

/**
 * The null check runs first, so isEmpty() is only called on a non-null list.
 */
inline fun WidgetList?.isNotEmptyWidgetList(): Boolean {
    return this != null && !isEmpty()
}

/** The system's low-memory flag (DeviceUtils.isLowMemory). */
val Context.isLowMemory: Boolean
    get() = DeviceUtils.isLowMemory(this)
