/*
 * Empty abstract class with no fields or methods of its own.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

public abstract class BaseDisplayAdapter {
}
