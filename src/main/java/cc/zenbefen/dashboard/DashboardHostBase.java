/*
 * Empty abstract base type with no members or behaviour.
 */
package cc.zenbefen.dashboard;

public abstract class DashboardHostBase {

}
