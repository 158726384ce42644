/*
 * Declares an empty abstract type with no fields, constructors or methods of its own.
 */
package cc.zenbefen.client.protocol.action.billing;

public abstract class BillingAction {
}
