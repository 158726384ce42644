package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Tag;
import cc.zenbefen.model.core.enums.DocType;

/**
 * Response to Action.GET_ASSIGNED_TAGS whose body is a Tag array. Every constructor also stores
 * the DocType and integer id of the entity supplied by the caller, so these two values are
 * available whether the response holds tags, only a status code, or a status code with a message.
 */
public class TagListResponse extends BodyServerResponse<Tag[]> {

    private final DocType entityType;
    private final int entityId;

    public TagListResponse(int messageId, short statusCode, DocType entityType, int entityId) {
        super(messageId, statusCode, Action.GET_ASSIGNED_TAGS);
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public int getEntityId() {
        return entityId;
    }

    public DocType getEntityType() {
        return entityType;
    }

    public TagListResponse(int messageId, Tag[] body, DocType entityType, int entityId) {
        super(messageId, Action.GET_ASSIGNED_TAGS, body);
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public TagListResponse(int messageId, short statusCode, String message, DocType entityType, int entityId) {
        super(messageId, statusCode, Action.GET_ASSIGNED_TAGS, message, null);
        this.entityType = entityType;
        this.entityId = entityId;
    }
}
