/*
 * Defines the two sort directions, ASC and DESC, as enum constants.
 */
package cc.zenbefen.client.protocol.dto;

public enum SortOrder {
    ASC, DESC
}
