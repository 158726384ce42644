/*
 * Gson-mapped start record that names an OTA file together with its sha256, size and offset, and
 * is compared and hashed by value across all four fields.
 */
package ota

import com.google.gson.annotations.SerializedName

/**
 * The field filename maps to the JSON key "name"; the strings are non-null types, so hashCode
 * calls them directly.
 */
class OtaStart(
    @SerializedName("name")
    val filename: String,
    @SerializedName("sha256")
    val sha: String,
    @SerializedName("size")
    val size: Int,
    @SerializedName("offset")
    val offset: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is OtaStart) {
            return false
        }

        if (filename != other.filename) {
            return false
        }

        if (sha != other.sha) {
            return false
        }

        if (size != other.size) {
            return false
        }

        return offset == other.offset
    }

    /**
     * Uses the same 31-multiplier fold in declaration order; intermediate results wrap on Int
     * overflow.
     */
    override fun hashCode(): Int {
        var result = filename.hashCode()
        result = 31 * result + sha.hashCode()
        result = 31 * result + size
        result = 31 * result + offset
        return result
    }

    override fun toString(): String {
        return "OTAStart(filename=$filename, sha=$sha, size=$size, offset=$offset)"
    }
}
