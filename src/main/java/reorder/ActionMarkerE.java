package reorder;

/**
 * An adapter whose rows can be dragged to a new place (and, where it allows it, swiped away);
 * the drag callback hands each step of a drag and each dismissal to it.
 */
public interface ActionMarkerE {

    boolean isSwipeEnabled();

    void onItemDismissed(int position);

    /**
     * Moves the row one step of a drag; false when a position is out of range.
     */
    boolean onItemMoved(int fromPosition, int toPosition);
}
