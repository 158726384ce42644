/*
 * Forwards debug, error, info and warning messages, each with an optional tag, to the matching
 * CommonSdkLog call.
 */
package logging2

import com.mapbox.common.CommonSdkLog

fun logDebug(
    message: String,
    tag: String? = null
) {
    CommonSdkLog.logd(tag, message)
}

fun logError(
    message: String,
    tag: String? = null
) {
    CommonSdkLog.loge(tag, message)
}

fun logInfo(
    message: String,
    tag: String? = null
) {
    CommonSdkLog.logi(tag, message)
}

fun logWarning(
    message: String,
    tag: String? = null
) {
    CommonSdkLog.logw(tag, message)
}
