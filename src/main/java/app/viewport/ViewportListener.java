/*
 * Callbacks for a Viewport attaching, detaching, or its offset changing.
 */
package app.viewport;

public interface ViewportListener {
    void onSurfaceAttached(Viewport surface);

    void onSurfaceDetached(Viewport surface);

    void onOffsetChanged(double x, double y);
}
