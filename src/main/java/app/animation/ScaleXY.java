package app.animation;

/**
 * Holds an X, Y scale.
 */
public class ScaleXY {
    private float width;
    private float height;

    /**
     * Create a default ScaleXY with 100% scale
     */
    public ScaleXY() {
        this(1f, 1f);
    }

    /**
     * Create a ScaleXY from a width and height
     */
    public ScaleXY(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Exact float comparison, so values that differ only by rounding count as different.
     */
    public boolean hasSize(float width, float height) {
        return this.width == width && this.height == height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Changes this instance in place; every holder of it sees the new size.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
