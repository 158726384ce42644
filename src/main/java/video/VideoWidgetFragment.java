package video;

import cc.zenbefen.model.core.widget.displays.Video;

/**
 * Editor preview of the video widget: the player frame drawn by its dashboard adapter from the widget being edited.
 */
public final class VideoWidgetFragment extends VideoWidgetFragmentBase<Video> {
}
