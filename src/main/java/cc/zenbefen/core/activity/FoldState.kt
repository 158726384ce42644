/*
 * Holds either Off or Folding, which carries an integer width.
 */
package cc.zenbefen.core.activity

sealed class FoldState {
    data object Off : FoldState()
    data class Folding(val width: Int) : FoldState()
}
