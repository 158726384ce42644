/*
 * Empty abstract class that declares no fields, constructors or methods of its own.
 */
package cc.zenbefen.model.core.organization;

public abstract class OrganizationBase {
}
