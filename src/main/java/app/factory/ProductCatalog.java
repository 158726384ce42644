/*
 * Declares a check for whether any products exist and a lookup of a Product by code and integer
 * status.
 */
package app.factory;

import cc.zenbefen.model.core.organization.Product;

public interface ProductCatalog {

    public boolean hasProducts();

    public Product findProduct(String productCode, int status);
}
