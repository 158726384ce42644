/*
 * Holds products in one array that is replaced, not resized, whenever a product is added. Products
 * are found by a linear search on id, and data streams are found through their product. equals and
 * hashCode compare array contents, because a data class would otherwise compare the array
 * reference.
 */
package cc.zenbefen.model.repository

import cc.zenbefen.model.core.datastream.BaseDataStream
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.organization.Product
import org.apache.commons.lang3.ArrayUtils

data class ProductRepository(var products: Array<Product> = Product.EMPTY_ARRAY) {

    fun addProduct(product: Product) {
        // The plus operator builds a new array, so references to the old array do not see the new
        // product.
        products = products + product
    }

    fun clear() {
        products = Product.EMPTY_ARRAY
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ProductRepository
        // contentEquals compares elements in order, so the same products in a different order are
        // not equal.
        if (!products.contentEquals(other.products)) return false
        return true
    }

    override fun hashCode(): Int {
        return products.contentHashCode()
    }

    fun getDataStreamByProduct(productId: Int, streamId: Int): DataStream? {
        // A negative stream id returns null without searching.
        if (streamId < 0) return null
        val product = getProduct(productId)
        return product?.dataStreams?.find { stream -> stream.id == streamId }
    }

    fun getDataStreamByProducts(productIds: IntArray, stream: DataStream?): DataStream? {
        if (stream == null) return null
        // Products are tried in the given order and the first match wins. For ids [3, 5] with the
        // stream in both, product 3's stream is returned. An empty id array gives null.
        for (productId in productIds) {
            val dataStream = getDataStreamByProduct(productId, stream.id)
            if (dataStream != null) {
                return dataStream
            }
        }
        return null
    }

    fun getDataStreamByProduct(productId: Int, pinDataStream: DataStream): BaseDataStream? {
        return getDataStreamByProduct(productId, pinDataStream.id)
    }

    fun getDataStreamsByProduct(productId: Int): Array<DataStream>? {
        return getProduct(productId)?.dataStreams
    }

    /**
     * Products with parentId zero or below count as organization-level.
     */
    fun getOrganizationProducts() = products.filter { it.parentId <= 0 }.toTypedArray()

    fun getProduct(productId: Int): Product? {
        return products.find { it.id == productId }
    }

    fun saveDataStreams(productId: Int, dataStreams: Array<DataStream>) {
        // For an unknown id, an empty Product is appended first, so the streams are always saved
        // on some product.
        val product = getProduct(productId) ?: Product(productId).also {
            products = ArrayUtils.add(products, it) // add new product if not exists
        }
        product.dataStreams = dataStreams
    }

}
