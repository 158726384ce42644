/*
 * Three provisioning modes, with no behaviour attached to them here.
 */
package cc.zenbefen.model.core.enums;

public enum ProvisionType {
    DYNAMIC, STATIC, BOTH
}
