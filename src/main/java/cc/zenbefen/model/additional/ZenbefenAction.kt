/*
 * Declares an empty sealed base class whose subclasses must be in this package and module.
 */
package cc.zenbefen.model.additional

sealed class ZenbefenAction
