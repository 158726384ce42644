/*
 * Declares an empty abstract class that has no members and acts only as a type.
 */
package cc.zenbefen.theme.material;

public abstract class MaterialSpecJ {
}
