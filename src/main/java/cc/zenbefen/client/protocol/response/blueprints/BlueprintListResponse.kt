/*
 * Response message for command 105 whose body is an array of blueprint list entries; the
 * constructors differ only in whether the body is absent, given as objects or given as a string.
 */
package cc.zenbefen.client.protocol.response.blueprints

import cc.zenbefen.client.protocol.BodyServerResponse
import cc.zenbefen.model.core.blueprint.BlueprintListEntry

class BlueprintListResponse : BodyServerResponse<Array<BlueprintListEntry>> {

    constructor(
        messageId: Int,
        code: Short,
    ) : super(messageId, code, COMMAND)

    constructor(
        messageId: Int,
        code: Short,
        body: Array<BlueprintListEntry>,
    ) : super(messageId, code, COMMAND, body)

    constructor(
        messageId: Int,
        code: Short,
        bodyString: String?,
    ) : super(messageId, code, COMMAND, bodyString, null)

    companion object {
        const val COMMAND = 105.toShort()
    }
}
