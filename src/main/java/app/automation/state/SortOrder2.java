/*
 * Four sort orders: by name or by creation, each ascending or descending.
 */
package app.automation.state;

public enum SortOrder2 {
    NAME_ASC,
    NAME_DESC,
    CREATED_ASC,
    CREATED_DESC
}
