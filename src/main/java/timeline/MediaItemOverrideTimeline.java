/*
 * Wraps another timeline so that every window it reports carries one fixed media item, with the
 * window tag taken from that item's local configuration. All other window and period data pass
 * through unchanged from the wrapped timeline via ForwardingTimeline.
 */
package timeline;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ForwardingTimeline;

public final class MediaItemOverrideTimeline extends ForwardingTimeline {

  private final MediaItem mediaItem;

  public MediaItemOverrideTimeline(Timeline timeline, MediaItem mediaItem) {
    super(timeline);
    this.mediaItem = mediaItem;
  }

  @Override
  public Timeline.Window getWindow(
      int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
    // The wrapped timeline fills the window first, so the two assignments below replace its media
    // item and tag and leave every other field as it set them.
    super.getWindow(windowIndex, window, defaultPositionProjectionUs);

    window.mediaItem = mediaItem;
    MediaItem.LocalConfiguration localConfiguration = mediaItem.localConfiguration;
    // Falls back to null when mediaItem.localConfiguration is null.
    window.tag = localConfiguration != null ? localConfiguration.tag : null;

    return window;
  }
}
