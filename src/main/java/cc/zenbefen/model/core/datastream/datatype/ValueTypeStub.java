/*
 * Empty abstract class: it holds no state and defines no behaviour.
 */
package cc.zenbefen.model.core.datastream.datatype;

public abstract class ValueTypeStub {
}
