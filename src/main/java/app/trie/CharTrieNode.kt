/*
 * One state in a character matcher. step compares the input to the stored symbol and always hands
 * control to the parent state, flagging whether the character matched.
 */
package app.trie

import ui.caret.CaretTransition
import ui.caret.InputState

class CharTrieNode(
    child: InputState,
     private val symbol: Char,
    
) :
    InputState(child) {
    override fun step(c: Char): CaretTransition {
        return if (symbol == c) {
            CaretTransition(requireParent(), c, true, null)
        } else {
            CaretTransition(requireParent(), symbol, false, null)
        }
    }

    /**
     * Returns the same transition that step gives for a non-matching character.
     */
    override fun peekTransition(): CaretTransition? {
        return CaretTransition(requireParent(), symbol, false, null)
    }

    override fun toString(): String {
        return symbol.toString() + " -> " + if (parent == null) "null" else parent.toString()
    }
}
