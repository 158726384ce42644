/*
 * Player backends that a video URL can be registered to in ExoPlayerPool.
 */
package app.video.player;

public enum VideoPlayerType {

    EXOPLAYER, MJPEG, MEDIA_PLAYER;
}
