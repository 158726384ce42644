/*
 * Lists five load states; $ENTRIES wraps values() as a Kotlin entries list.
 */
package image;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum LoadState {
    Empty,
    InvalidUrl,
    Loading,
    Loaded,
    Failed;

    private static final EnumEntries<LoadState> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
