/*
 * Blueprint states whose ordinals BlueprintListEntry writes to parcels, so order matters.
 */
package cc.zenbefen.model.core.blueprint;

public enum BlueprintStatus {
    DRAFT,
    IN_REVIEW,
    PUBLISHED,
    DECLINED
}
