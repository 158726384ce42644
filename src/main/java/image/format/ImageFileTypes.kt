package image.format

import java.io.DataInputStream
import java.io.File
import java.io.IOException

/**
 * Tells image files apart by their content.
 */
object ImageFileTypes {

    private val PNG_SIGNATURE = byteArrayOf(
        0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A
    )

    /**
     * True for an animated PNG: a PNG file whose animation control chunk (acTL) comes before its
     * first image data chunk (IDAT). Files that can't be read count as not APNG.
     */
    @JvmStatic
    fun isApng(filePath: String): Boolean {
        val file = File(filePath)
        if (!file.isFile) return false
        return try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val signature = ByteArray(PNG_SIGNATURE.size)
                input.readFully(signature)
                if (!signature.contentEquals(PNG_SIGNATURE)) return false
                while (true) {
                    val length = input.readInt()
                    val type = ByteArray(4).also { input.readFully(it) }.toString(Charsets.US_ASCII)
                    when (type) {
                        "acTL" -> return true
                        "IDAT", "IEND" -> return false
                    }
                    // Skips the chunk's data and its CRC.
                    input.skipBytes(length + 4)
                }
                @Suppress("UNREACHABLE_CODE")
                false
            }
        } catch (e: IOException) {
            false
        }
    }
}
