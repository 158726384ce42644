/*
 * Holds search results as a two-level string-keyed map of integers, null by default.
 */
package cc.zenbefen.client.protocol.dto

data class SearchAllResultDTO (
    val searchResult: Map<String, Map<String, Int>>? = null
)
