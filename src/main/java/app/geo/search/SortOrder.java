/*
 * Two sort keys for ordering results: by distance or by score.
 */
package app.geo.search;

public enum SortOrder {
    DISTANCE,
    SCORE
}
