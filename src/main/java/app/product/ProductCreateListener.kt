package app.product

/**
 * The host of ProductCreateFragment (ProductCreateActivity, TemplatesActivity): told the new
 * product's id once the server has created it.
 */
interface ProductCreateListener {
    fun onProductCreated(productId: Int)
}
