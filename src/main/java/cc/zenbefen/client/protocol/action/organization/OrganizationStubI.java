/*
 * Empty abstract class; only its annotation, suppressing unused warnings, appears.
 */
package cc.zenbefen.client.protocol.action.organization;

@SuppressWarnings("unused")
public abstract class OrganizationStubI {
}
