/*
 * Declares an empty abstract class with no fields or methods, so it carries no state or behaviour.
 */
package cc.zenbefen.dashboard;

public abstract class DashboardBase {
}
