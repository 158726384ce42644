/*
 * Enumerates the two offer kinds: a base offer or a trial.
 */
package cc.zenbefen.model.core.billing;

public enum OfferType {
    BASE,
    TRIAL
}
