/*
 * Each call returns a new ColorTransformer for the given DefaultColors, typed as Transformer2.
 */
package image.transform;

public abstract class TransformerFactory {
    public static Transformer2 createTransformer(DefaultColors defaultColors) {
        return new ColorTransformer(defaultColors);
    }
}
