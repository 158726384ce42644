/*
 * Holds a client array that is never null and goes back to Client.EMPTY on clear. equals and
 * hashCode compare the array by content, because array == would compare references.
 */
package cc.zenbefen.model.repository

import cc.zenbefen.model.core.business.Client

data class BusinessRepository(
    var clientList: Array<Client> = Client.EMPTY,
) {

    fun clear() {
        clientList = Client.EMPTY
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BusinessRepository

        if (!clientList.contentEquals(other.clientList)) return false

        return true
    }

    override fun hashCode(): Int {
        return clientList.contentHashCode()
    }

}
