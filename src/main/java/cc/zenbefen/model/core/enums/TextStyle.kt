/*
 * Names text styles. SORTED groups them by family, and within each family runs from the highest
 * number down to the lowest, so Body3 comes first.
 */
package cc.zenbefen.model.core.enums

enum class TextStyle {
    Body1,
    Body2,
    Body3,
    Subtitle1,
    Subtitle2,
    Subtitle3,
    Headline1,
    Headline2,
    Headline3,
    Headline4,
    Uppercase1,
    Uppercase2,
    Number1,
    Number2,
    Number3;

    companion object {
        val SORTED = arrayOf (Body3, Body2, Body1, Subtitle3, Subtitle2, Subtitle1, Headline4, Headline3,
            Headline2, Headline1, Uppercase2, Uppercase1, Number3, Number2, Number1)
    }
}
