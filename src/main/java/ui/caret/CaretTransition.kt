/*
 * The result of InputState.step: the next state plus its optional outputs.
 */
package ui.caret

class CaretTransition(
    val state: InputState,
    val character: Char?,
    val moved: Boolean,
    val trailing: Char?
)
