package timeline;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;

import androidx.media3.common.util.Assertions;

/** A {@link Timeline} consisting of a single period. */
public final class SinglePeriodTimeline extends Timeline {

  /**
   * Shared by every instance and compared with equals, so a uid from any SinglePeriodTimeline
   * resolves to period 0 in f().
   */
  private static final Object PLACEHOLDER_PERIOD_UID = new Object();
  private static final MediaItem PLACEHOLDER_MEDIA_ITEM =
      new MediaItem.Builder().setMediaId("SinglePeriodTimeline").setUri(Uri.EMPTY).build();

  private final long durationUs;
  private final long windowStartTimeUs;
  private final long windowPositionInFirstPeriodUs;
  private final long windowDurationUs;
  private final long windowDefaultPositionUs;
  private final long periodDurationUs;
  private final long periodPositionInWindowUs;
  private final boolean isSeekable;
  private final boolean isDynamic;
  private final boolean isLive;
  private final Object manifest;
  private final MediaItem mediaItem;
  private final MediaItem.LiveConfiguration liveConfiguration;

  /**
   * Creates a timeline with one period of known duration, and optionally live configuration.
   *
   * @param durationUs The duration of the period and the window in microseconds.
   * @param isSeekable Whether seeking is supported within the period.
   * @param isDynamic Whether the window is dynamic.
   * @param useLiveConfiguration Whether the live configuration of {@code mediaItem} is used.
   * @param manifest The manifest. May be {@code null}.
   * @param mediaItem The {@link MediaItem} of the single period.
   */
  public SinglePeriodTimeline(
      long durationUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object manifest,
      MediaItem mediaItem) {
    // Window and period coincide: same duration, the window starts at 0 and its default position
    // is its start.
    this(
        durationUs,
        /* windowDurationUs= */ durationUs,
        /* windowPositionInPeriodUs= */ 0L,
        /* windowDefaultPositionUs= */ 0L,
        isSeekable,
        isDynamic,
        useLiveConfiguration,
        manifest,
        mediaItem);
  }

  /**
   * Creates a timeline with a single period and window.
   *
   * @param periodDurationUs The period duration in microseconds.
   * @param windowDurationUs The duration of the window in microseconds.
   * @param windowPositionInPeriodUs The position of the start of the window in its containing
   *     period, in microseconds.
   * @param windowDefaultPositionUs The default position of the window, in microseconds, relative to
   *     the start of the window.
   * @param isSeekable Whether seeking is supported within the window.
   * @param isDynamic Whether the window is dynamic.
   * @param useLiveConfiguration Whether the live configuration of {@code mediaItem} is used.
   * @param manifest The manifest. May be {@code null}.
   * @param mediaItem The {@link MediaItem} of the single period.
   */
  public SinglePeriodTimeline(
      long periodDurationUs,
      long windowDurationUs,
      long windowPositionInPeriodUs,
      long windowDefaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean useLiveConfiguration,
      Object manifest,
      MediaItem mediaItem) {
    // The three wall-clock times are passed as the sentinel -9223372036854775807L and isLive is
    // fixed to false. The live configuration is read from mediaItem only when useLiveConfiguration
    // is true, so mediaItem must be non-null in that case; otherwise it is null.
    this(
        /* presentationStartTimeMs= */ -9223372036854775807L,
        /* windowStartTimeMs= */ -9223372036854775807L,
        /* elapsedRealtimeEpochOffsetMs= */ -9223372036854775807L,
        periodDurationUs,
        windowDurationUs,
        windowPositionInPeriodUs,
        windowDefaultPositionUs,
        isSeekable,
        isDynamic,
        /* isLive= */ false,
        manifest,
        mediaItem,
        useLiveConfiguration ? mediaItem.liveConfiguration : null);
  }

  /**
   * Creates a timeline with a single period and window.
   *
   * @param presentationStartTimeMs The start time of the presentation in milliseconds.
   * @param windowStartTimeMs The window's start time, in milliseconds.
   * @param elapsedRealtimeEpochOffsetMs The elapsed realtime epoch offset, in milliseconds.
   * @param periodDurationUs The duration of the period, in microseconds.
   * @param windowDurationUs The duration of the window, in microseconds.
   * @param windowPositionInPeriodUs The position of the window in the period, in microseconds.
   * @param windowDefaultPositionUs The default position of the window, in microseconds, relative to
   *     the start of the window.
   * @param isSeekable Whether seeking is supported within the window.
   * @param isDynamic Whether the window is dynamic.
   * @param isLive Whether the default position is kept from being projected forward.
   * @param manifest The manifest. May be {@code null}.
   * @param mediaItem The {@link MediaItem} of the period.
   * @param liveConfiguration The live configuration of the window. May be {@code null}.
   */
  public SinglePeriodTimeline(
      long presentationStartTimeMs,
      long windowStartTimeMs,
      long elapsedRealtimeEpochOffsetMs,
      long periodDurationUs,
      long windowDurationUs,
      long windowPositionInPeriodUs,
      long windowDefaultPositionUs,
      boolean isSeekable,
      boolean isDynamic,
      boolean isLive,
      Object manifest,
      MediaItem mediaItem,
      MediaItem.LiveConfiguration liveConfiguration) {
    durationUs = presentationStartTimeMs;
    windowStartTimeUs = windowStartTimeMs;
    windowPositionInFirstPeriodUs = elapsedRealtimeEpochOffsetMs;
    this.periodDurationUs = periodDurationUs;
    this.windowDurationUs = windowDurationUs;
    periodPositionInWindowUs = windowPositionInPeriodUs;
    this.windowDefaultPositionUs = windowDefaultPositionUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.isLive = isLive;
    this.manifest = manifest;
    this.mediaItem = Assertions.checkNotNull(mediaItem);
    this.liveConfiguration = liveConfiguration;
  }

  /**
   * Always 1; this timeline holds a single window.
   */
  @Override
  public int getWindowCount() {
    return 1;
  }

  /**
   * The stored default position is shifted by defaultPositionProjectionUs only for a dynamic,
   * non-live window with a nonzero projection; otherwise it is returned as stored.
   */
  @Override
  public Timeline.Window getWindow(
      int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
    Assertions.checkIndex(windowIndex, 0, 1);
    long windowDefaultPositionUs = this.windowDefaultPositionUs;
    if (isDynamic && !isLive && defaultPositionProjectionUs != 0) {
      // Project the default position forward by the requested amount.
      if (windowDurationUs == -9223372036854775807L) {
        // With the window duration at the sentinel, there is no end to clamp against, so the
        // default position is set to the same sentinel instead of being summed.
        windowDefaultPositionUs = -9223372036854775807L;
      } else {
        // Example: a default of 5_000_000 plus a projection of 2_000_000 gives 7_000_000, kept
        // inside a 10_000_000 window; a projection of 6_000_000 gives 11_000_000 and falls back to
        // the sentinel.
        windowDefaultPositionUs += defaultPositionProjectionUs;
        if (windowDefaultPositionUs > windowDurationUs) {
          // The projection would move beyond the end of the window.
          windowDefaultPositionUs = -9223372036854775807L;
        }
      }
    }
    // The window always spans period 0 only.
    return window.set(
        Timeline.Window.SINGLE_WINDOW_UID,
        mediaItem,
        manifest,
        durationUs,
        windowStartTimeUs,
        windowPositionInFirstPeriodUs,
        isSeekable,
        isDynamic,
        liveConfiguration,
        windowDefaultPositionUs,
        windowDurationUs,
        /* firstPeriodIndex= */ 0,
        /* lastPeriodIndex= */ 0,
        periodPositionInWindowUs);
  }

  /**
   * Always 1; this timeline holds a single period.
   */
  @Override
  public int getPeriodCount() {
    return 1;
  }

  /**
   * The uid is filled in only when setIds is true. The last argument negates
   * periodPositionInWindowUs, so 3_000_000 is passed as -3_000_000.
   */
  @Override
  public Timeline.Period getPeriod(
      int periodIndex, Timeline.Period period, boolean setIds) {
    Assertions.checkIndex(periodIndex, 0, 1);
    Object id = setIds ? PLACEHOLDER_PERIOD_UID : null;
    return period.set(
        /* id= */ null,
        id,
        /* windowIndex= */ 0,
        periodDurationUs,
        -periodPositionInWindowUs);
  }

  /**
   * Returns 0 only for the shared placeholder uid and -1 for anything else, including null.
   */
  @Override
  public int getIndexOfPeriod(Object uid) {
    return PLACEHOLDER_PERIOD_UID.equals(uid) ? 0 : -1;
  }

  /**
   * Returns the same object on every call, so the result always maps back to 0 through getIndexOfPeriod().
   */
  @Override
  public Object getUidOfPeriod(int periodIndex) {
    Assertions.checkIndex(periodIndex, 0, 1);
    return PLACEHOLDER_PERIOD_UID;
  }

}
