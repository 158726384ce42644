package app.io

import Tg.u_2
import ih.e_2

class HeaderReader(private val source: e_2) {
    // Bytes still allowed across all header lines read from the source
    private var remaining: Long = HEADER_LIMIT

    fun readHeaders(): u_2 {
        val result = u_2.a_2()
        while (true) {
            val line = readLine()
            // An empty line ends the header block and is not added.
            if (line.isEmpty()) break
            result.c(line)
        }
        return result.f()
    }

    fun readLine(): String {
        val line = source.Z(remaining)
        // Each line's length comes out of one shared budget: after a 1000-character line, the next
        // read gets 262144 − 1000 = 261144.
        remaining -= line.length.toLong()
        return line
    }

    companion object {
        private const val HEADER_LIMIT = 262144L
    }
}
