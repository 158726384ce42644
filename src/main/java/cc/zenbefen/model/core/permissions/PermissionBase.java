/*
 * Empty abstract base class with no fields, methods or behavior.
 */
package cc.zenbefen.model.core.permissions;

public abstract class PermissionBase {

}
