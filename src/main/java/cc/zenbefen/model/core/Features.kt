/*
 * Plain value holding two feature switches, both off by default.
 */
package cc.zenbefen.model.core

data class Features(
    val isBlueprintsEnabled: Boolean = false,
    val isUnitConversionEnabled: Boolean = false
)
