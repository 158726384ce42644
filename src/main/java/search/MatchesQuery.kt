package search

/**
 * Whether a list item's name matches the search dialog's query (as the group mode picker matches:
 * the name contains the query).
 */
fun matchesQuery(name: String, query: String): Boolean = name.contains(query)
