/*
 * Reads HTTP header lines from an okio source until a blank line and adds each one leniently to an
 * OkHttp Headers builder. All lines share one remaining-length budget.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.io

import okhttp3.Headers
import okio.BufferedSource

class HeaderReader(private val source: BufferedSource) {
    // Bytes still allowed across all header lines read from the source
    private var remaining: Long = HEADER_LIMIT

    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            result.addLenient(line)
        }
        return result.build()
    }

    fun readLine(): String {
        // okio throws EOFException when no newline appears within the remaining limit.
        val line = source.readUtf8LineStrict(remaining)
        // Each line shrinks the budget, so later lines get a smaller limit.
        remaining -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT = 262144L
    }
}
