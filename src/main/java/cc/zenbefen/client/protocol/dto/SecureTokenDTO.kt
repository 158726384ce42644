/*
 * Wraps a single non-null token string as a data object.
 */
package cc.zenbefen.client.protocol.dto

data class SecureTokenDTO (
    val token: String
)
