/*
 * Throwable whose message gatherSystemInfo builds from the code, context and cause.
 */
package com.mapbox.maps

import android.content.Context

internal class MapboxInitializerException(
    code: Int,
    context: Context,
    cause: Throwable
) : Throwable(gatherSystemInfo(code, context, cause), cause)
