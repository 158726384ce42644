/*
 * Declares an empty abstract base class with no members.
 */
package cc.zenbefen.model.core;

public abstract class CoreModelBaseC {
}
