/*
 * Declares an empty abstract base type with no fields or methods.
 */
package cc.zenbefen.model.core.billing;

public abstract class BillingBase {

}
