/*
 * Holds a raw list of pending items, which clearPending walks from the last index down.
 */
package app.pending;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

final class PendingItems {

    private final ArrayList items = new ArrayList<>();

    public PendingItems() {
    }

    public final void clearPending() {
        // For an empty list getLastIndex gives -1, so the loop body is skipped and the method
        // returns normally.
        for (int i = CollectionsKt.getLastIndex(this.items); -1 < i; i--) {
            // Any pending item ends here with a NullPointerException.
            android.support.v4.media.session.b_2.a(this.items.get(i));
            throw null;
        }
    }

}
