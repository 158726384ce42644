/*
 * Gives callers access to a Viewport through a single getter.
 */
package app.viewport;

public interface SurfaceProvider {

    Viewport getSurface();
}
