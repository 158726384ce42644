/*
 * Gson-mapped value that holds OTA chunk and block limits, a sha256 digest and an offset, and is
 * compared by value across all four fields.
 */
package ota

import com.google.gson.annotations.SerializedName

/**
 * The fields are private, so only equals, hashCode and toString read them.
 */
class OtaInfo(
    @SerializedName("max_chunk")
    private val maxChunk: Int,
    @SerializedName("max_block")
    private val maxBlock: Int,
    @SerializedName("sha256")
    private val sha: String?,
    @SerializedName("offset")
    private val offset: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is OtaInfo) {
            return false
        }

        if (maxChunk != other.maxChunk) {
            return false
        }

        if (maxBlock != other.maxBlock) {
            return false
        }

        if (sha != other.sha) {
            return false
        }

        return offset == other.offset
    }

    /**
     * Folds the fields with multiplier 31, and a null sha counts as 0: maxChunk 1, maxBlock 2,
     * null sha and offset 3 give 1, 33, 1023, then 31716.
     */
    override fun hashCode(): Int {
        var result = maxChunk
        result = 31 * result + maxBlock
        result = 31 * result + (sha?.hashCode() ?: 0)
        result = 31 * result + offset
        return result
    }

    override fun toString(): String {
        return "OTAInfo(maxChunk=$maxChunk, maxBlock=$maxBlock, sha=$sha, offset=$offset)"
    }
}
