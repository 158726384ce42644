/*
 * Decides whether a File's path is absolute by measuring the length of its root prefix with the
 * platform separator; any root longer than zero counts as absolute.
 */
package io

import java.io.File

/**
 * Worked values with '/' as separator: "/a/b" gives 1, "//host/share/x" gives 13 (just past the
 * third separator), "//host/share" gives its full length 12, "C:/x" gives 3, "C:" gives 2, and
 * "a/b" or "" gives 0.
 */
private fun String.rootLength(): Int {
    val separatorChar = File.separatorChar
    val firstSeparatorIndex = indexOf(separatorChar, 0)
    if (firstSeparatorIndex == 0) {
        // UNC naming like: // <hostname> / <share>
        if ((length > 1) && (this[1] == separatorChar)) {
            val secondSeparatorIndex = indexOf(separatorChar, 2)
            if (secondSeparatorIndex >= 0) {
                val thirdSeparatorIndex = indexOf(separatorChar, secondSeparatorIndex + 1)
                if (thirdSeparatorIndex >= 0) {
                    return thirdSeparatorIndex + 1
                }
                return length
            }
        }
        return 1
    } else if (firstSeparatorIndex > 0) {
        return if (this[firstSeparatorIndex - 1] != ':') {
            0
        } else {
            firstSeparatorIndex + 1
        }
    }
    return if ((firstSeparatorIndex != -1) || !this.endsWith(':')) {
        0
    } else {
        length
    }
}

@get:JvmName("isAbsolutePath")
val File.isAbsolutePath: Boolean get() = path.rootLength() > 0
