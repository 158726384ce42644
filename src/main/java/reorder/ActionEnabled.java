package reorder;

/**
 * A row holder that shows it is being dragged: it grows while held and goes back to its normal
 * size when dropped.
 */
public interface ActionEnabled {

    void reset();

    void scaleUp();

    void scaleToNormal();
}
