package app.product;

/**
 * Injects the product-create screen; its Hilt base, ActionMarkerE, casts the fragment component to
 * this.
 */
public interface ProductInjector {
    void inject(ProductCreateFragment fragment);
}
