package app.product;

/**
 * Single entry point that takes a ProductCreateFragment to be injected.
 */
public interface ProductCreateFragmentInjector {
    void injectProductCreateFragment(ProductCreateFragment fragment);
}
