package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * One animated segment from startValue to endValue. Without a composition it spans the whole
 * progress range 0 to 1.
 */
public class Keyframe<T> {
  private final LottieComposition composition;

  @SuppressWarnings("WeakerAccess") public final T startValue;
  @SuppressWarnings("WeakerAccess") public T endValue;
  public final Interpolator interpolator;
  public final Interpolator xInterpolator;
  public final Interpolator yInterpolator;
  public final float startFrame;

  @SuppressWarnings("WeakerAccess") public PointF pathCp1 = null;
  @SuppressWarnings("WeakerAccess") public PointF pathCp2 = null;

  // -3987645.8f and 784923401 mark a cached value as not yet computed.
  private float cachedStartValue = -3.9876458E06F;
  private float cachedEndValue = -3.9876458E06F;
  private int cachedStartValueInt = 784923401;
  private int cachedEndValueInt = 784923401;

  @SuppressWarnings("WeakerAccess") public Float endFrame;

  /**
   * Float.MIN_VALUE marks progress not yet computed; a computed value equal to it is simply
   * recomputed on each call.
   */
  private float startProgress = Float.MIN_VALUE;
  private float endProgress = Float.MIN_VALUE;

  public Keyframe(LottieComposition composition, T startValue, T endValue,
      Interpolator interpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * Used when x and y ease separately. The plain interpolator stays null, just as the x and y ones
   * stay null in the single-interpolator constructor.
   */
  public Keyframe(LottieComposition composition, T startValue, T endValue,
      Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  protected Keyframe(LottieComposition composition, T startValue, T endValue,
      Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator,
      float startFrame, Float endFrame) {
    this.composition = composition;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = interpolator;
    this.xInterpolator = xInterpolator;
    this.yInterpolator = yInterpolator;
    this.startFrame = startFrame;
    this.endFrame = endFrame;
  }

  /**
   * A constant keyframe: both values are the same and, with no composition, it covers progress 0
   * to 1.
   */
  public Keyframe(T value) {
    this.composition = null;
    this.startValue = value;
    this.endValue = value;
    this.interpolator = null;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  private Keyframe(T startValue, T endValue) {
    this.composition = null;
    this.startValue = startValue;
    this.endValue = endValue;
    this.interpolator = null;
    this.xInterpolator = null;
    this.yInterpolator = null;
    this.startFrame = Float.MIN_VALUE;
    this.endFrame = Float.MAX_VALUE;
  }

  /**
   * Start is inclusive and end exclusive, so two back-to-back keyframes never both claim their
   * shared boundary.
   */
  public boolean containsProgress(float progress) {
    return progress >= getStartProgress() && progress < getEndProgress();
  }

  /**
   * Returns a new keyframe without composition that holds the given start and end values.
   */
  public Keyframe<T> withValues(T startValue, T endValue) {
    return new Keyframe<>(startValue, endValue);
  }

  public float getEndProgress() {
    if (composition == null) {
      return 1;
    }
    if (endProgress == Float.MIN_VALUE) {
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        // For example, startFrame 30, endFrame 45, composition.getStartFrame() 0 and composition.getDurationFrames() 60 give
        // start 0.5, length 0.25, end 0.75.
        float durationFrames = endFrame - startFrame;
        float durationProgress = durationFrames / composition.getDurationFrames();
        endProgress = getStartProgress() + durationProgress;
      }
    }
    return endProgress;
  }

  /**
   * Returns the startValue casted to a float. ONLY call this if T is a float.
   * Because of generics, the start value will always be an object. To avoid constantly casting
   * it, we will cast it here.
   */
  public float getStartValueFloat() {
    // Throws ClassCastException if T is not Float and NullPointerException if startValue is null.
    // A real value equal to the sentinel is cast again on each call.
    if (cachedStartValue == -3.9876458E06F) {
      //noinspection unchecked
      cachedStartValue = (Float) startValue;
    }
    return cachedStartValue;
  }

  /**
   * Returns the endValue casted to a float. ONLY call this if T is a float.
   * Because of generics, the endValue value will always be an object. To avoid constantly casting
   * it, we will cast it here.
   */
  public float getEndValueFloat() {
    // The cast value is kept, so assigning endValue after the first call does not change what this
    // returns.
    if (cachedEndValue == -3.9876458E06F) {
      //noinspection unchecked
      cachedEndValue = (Float) endValue;
    }
    return cachedEndValue;
  }

  /**
   * Only for Integer values; a non-Integer throws ClassCastException, a null NullPointerException.
   */
  public int getStartValueInt() {
    if (cachedStartValueInt == 784923401) {
      //noinspection unchecked
      cachedStartValueInt = (Integer) startValue;
    }
    return cachedStartValueInt;
  }

  public int getEndValueInt() {
    if (cachedEndValueInt == 784923401) {
      //noinspection unchecked
      cachedEndValueInt = (Integer) endValue;
    }
    return cachedEndValueInt;
  }

  public float getStartProgress() {
    if (composition == null) {
      return 0;
    }
    if (startProgress == Float.MIN_VALUE) {
      startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }
    return startProgress;
  }

  public boolean hasNoInterpolator() {
    return interpolator == null && xInterpolator == null && yInterpolator == null;
  }

  @Override public String toString() {
    return "Keyframe{" +
        "startValue=" + startValue +
        ", endValue=" + endValue +
        ", startFrame=" + startFrame +
        ", endFrame=" + endFrame +
        ", interpolator=" + interpolator +
        '}';
  }
}
