/*
 * Wraps the given entries array in a list view without copying it.
 */
package enumentries

fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
