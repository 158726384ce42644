/*
 * Exposes the stream's backing array without the copy that toByteArray makes; bytes past size()
 * are unused capacity.
 */
package io

import java.io.ByteArrayOutputStream

internal class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
    val buffer: ByteArray
        get() = buf
}
