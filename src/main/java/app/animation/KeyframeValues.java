/*
 * Carries one frame's keyframe data in a single mutable object: setValues overwrites all seven
 * fields at once and returns the same instance, and the getters read them back. The start and end
 * values are held as Object, so callers cast them.
 */
package app.animation;

public class KeyframeValues<T> {
  private float startFrame, endFrame;
  private Object startValue, endValue;
  private float startProgress, endProgress;
  private float progress;

  public float getEndFrame() {
    return endFrame;
  }

  public Object getEndValue() {
    return endValue;
  }

  public float getEndProgress() {
    return endProgress;
  }

  public float getStartProgress() {
    return startProgress;
  }

  public float getProgress() {
    return progress;
  }

  public float getStartFrame() {
    return startFrame;
  }

  public Object getStartValue() {
    return startValue;
  }

  /**
   * Nothing is checked or copied; every field is replaced, so earlier values are lost.
   */
  public KeyframeValues<T> setValues(float startFrame, float endFrame, Object startValue, Object endValue, float startProgress, float endProgress, float progress) {
    this.startFrame = startFrame;
    this.endFrame = endFrame;
    this.startValue = startValue;
    this.endValue = endValue;
    this.startProgress = startProgress;
    this.endProgress = endProgress;
    this.progress = progress;
    return this;
  }
}
