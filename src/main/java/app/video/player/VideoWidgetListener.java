package app.video.player;

/**
 * What a video player tells the widget that shows it: its stream could not be played (the widget
 * then tries the next player type), or the user switched the video off.
 */
public interface VideoWidgetListener {

    void onPlaybackFailed();

    void onSwitchOff();
}
