/*
 * Input for the create contract. equals and hashCode are overridden because the generated
 * data-class versions compare arrays by reference, so two inputs with equal type lists would
 * otherwise be unequal.
 */
package app.contract

import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType

data class DataStreamCreateDTO(
    val productId: Int,
    val dataStream: DataStream,
    val dataTypes: Array<DataType>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DataStreamCreateDTO

        if (productId != other.productId) return false
        if (dataStream != other.dataStream) return false
        if (!dataTypes.contentEquals(other.dataTypes)) return false

        return true
    }

    /**
     * Combines the fields with the factor 31, matching equals by hashing array contents. For
     * example, productId 3 gives 31 * 3 plus the stream's hash, then that times 31 plus the
     * array's content hash.
     */
    override fun hashCode(): Int {
        var result = productId
        result = 31 * result + dataStream.hashCode()
        result = 31 * result + dataTypes.contentHashCode()
        return result
    }
}
