/*
 * Declares an empty sealed base type, so Kotlin confines its direct subclasses to this module.
 */
package app.util

sealed class UtilityHolder
