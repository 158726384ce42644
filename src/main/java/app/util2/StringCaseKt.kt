package app.util2

import java.util.Locale

/**
 * Each word (split at spaces) with its first letter in upper case, as a language's name reads at
 * the start of a row ("español (España)" -> "Español (España)").
 */
fun String.capitalizeWords(): String =
    split(' ').joinToString(" ") { word -> word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() } }
