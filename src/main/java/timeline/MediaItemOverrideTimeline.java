package timeline;

import androidx.media3.common.k_2;
import androidx.media3.common.u_2;
import androidx.media3.exoplayer.source.j_2;

/**
 * Wraps another timeline and replaces the media item on every window it reports.
 */
public final class MediaItemOverrideTimeline extends j_2 {

  private final k_2 mediaItem;

  public MediaItemOverrideTimeline(u_2 timeline, k_2 mediaItem) {
    super(timeline);
    this.mediaItem = mediaItem;
  }

  @Override
  public u_2.d_2 s(
      int windowIndex, u_2.d_2 window, long defaultPositionProjectionUs) {
    // super must run first, because it fills the window and would otherwise overwrite the fields
    // set below.
    super.s(windowIndex, window, defaultPositionProjectionUs);

    window.h = mediaItem;
    k_2.h_2 localConfiguration = mediaItem.g;
    // Falls back to null when mediaItem.g is null.
    window.g = localConfiguration != null ? localConfiguration.n : null;

    return window;
  }
}
