// Stand-in for Mapbox Maps (com.mapbox.maps), for this app's build: the message of a failed map initialisation, with the device facts that help read it.
package com.mapbox.maps

import android.content.Context
import android.os.Build

fun gatherSystemInfo(code: Int, context: Context, cause: Throwable): String =
    "Mapbox initialisation failed (code $code): ${cause.message}; " +
        "package ${context.packageName}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), " +
        "${Build.MANUFACTURER} ${Build.MODEL}, ABIs ${Build.SUPPORTED_ABIS.joinToString()}"
