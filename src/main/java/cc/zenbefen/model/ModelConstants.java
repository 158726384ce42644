/*
 * Holds no members, and its private constructor prevents creating instances.
 */
package cc.zenbefen.model;

public final class ModelConstants {

    private ModelConstants() {
    }

}
