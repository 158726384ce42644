/*
 * An action carrying a URL and an optional, nullable title.
 */
package cc.zenbefen.model.additional

data class UrlAction(
    val url: String,
    val title: String?
): ZenbefenAction()
