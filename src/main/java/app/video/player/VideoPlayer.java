/*
 * Contract for a widget video player: load a video, expose its view, pause, resume and release.
 */
package app.video.player;

import android.view.View;

import cc.zenbefen.model.core.widget.displays.Video;

public interface VideoPlayer {

    void load(Video video, boolean playWhenReady);

    void setCallback(VideoWidgetListener listener);

    View getView();

    void pause();

    void resume();

    void release();
}
