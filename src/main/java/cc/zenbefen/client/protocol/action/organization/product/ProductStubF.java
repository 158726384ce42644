/*
 * Empty abstract class declaration with no fields or methods inside.
 */
package cc.zenbefen.client.protocol.action.organization.product;

public abstract class ProductStubF {
}
