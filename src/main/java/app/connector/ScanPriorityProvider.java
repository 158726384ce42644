/*
 * Maps a BoardInfo to an integer scan priority.
 */
package app.connector;

import provisioning.BoardInfo;

public interface ScanPriorityProvider {
    int getPriority(BoardInfo boardInfo);
}
