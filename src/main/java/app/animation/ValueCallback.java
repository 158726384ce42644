/*
 * Yields a value for each frame. getValueInternal writes the frame data into the one
 * KeyframeValues this callback owns and passes it to getValue, which returns the stored value
 * unless a subclass overrides it.
 */
package app.animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

@SuppressWarnings("WeakerAccess")
public class ValueCallback<T> {
  /**
   * Reused on each call, so the next getValueInternal overwrites what an earlier getValue
   * received.
   */
  private final KeyframeValues<T> frameInfo = new KeyframeValues<>();

  @SuppressWarnings("unchecked")  // default value will be null.
  protected T value = null;

  private BaseKeyframeAnimation<?, ?> animation;

  public ValueCallback() {
  }

  public ValueCallback(T value) {
    this.value = value;
  }

  /**
   * Returns the value for the given frame info. By default this is the fixed value.
   */
  public T getValue(KeyframeValues<T> frameInfo) {
    return this.value;
  }

  public final T getValueInternal(float startFrame, float endFrame,
      T startValue, T endValue, float linearKeyframeProgress,
      float interpolatedKeyframeProgress, float overallProgress) {
    // The linear keyframe progress becomes the holder's start progress, the interpolated one its
    // end progress and the overall one its progress.
    return getValue(frameInfo.setValues(startFrame, endFrame, startValue,
        endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
  }

  public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
    this.animation = animation;
  }
}
