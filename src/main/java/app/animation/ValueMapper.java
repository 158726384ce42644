/*
 * Declares a single mapping from one frame's keyframe data to a value.
 */
package app.animation;

public interface ValueMapper<T> {

  T map(KeyframeValues<T> frameInfo);
}
