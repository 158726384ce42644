// Stand-in for Mapbox Common (com.mapbox.common), for this app's build: the SDK's log, written to Android's log.
package com.mapbox.common

import android.util.Log

object CommonSdkLog {
    private const val DEFAULT_TAG = "MapboxCommon"

    @JvmStatic
    fun logd(tag: String?, message: String) {
        Log.d(tag ?: DEFAULT_TAG, message)
    }

    @JvmStatic
    fun logi(tag: String?, message: String) {
        Log.i(tag ?: DEFAULT_TAG, message)
    }

    @JvmStatic
    fun logw(tag: String?, message: String) {
        Log.w(tag ?: DEFAULT_TAG, message)
    }

    @JvmStatic
    fun loge(tag: String?, message: String) {
        Log.e(tag ?: DEFAULT_TAG, message)
    }
}
