package cc.zenbefen.dashboard.views.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The video widget's player surface: the platform VideoView that also remembers the address it
 * plays, whether the player is prepared, and tells a listener when playback really starts (a start
 * asked for before the player is prepared is reported once it is).
 */
public class VideoView extends android.widget.VideoView {

    /** Told when the video starts playing. */
    public interface OnVideoPlayingListener {
        void onVideoPlaying(VideoView view);
    }

    private Uri videoUri;
    private boolean prepared;
    private boolean startRequested;
    private OnVideoPlayingListener playingListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(this::onPrepared);
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        if (startRequested) {
            notifyPlaying();
        }
    }

    private void notifyPlaying() {
        if (playingListener != null) {
            playingListener.onVideoPlaying(this);
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        startRequested = true;
        if (prepared) {
            notifyPlaying();
        }
    }

    @Override
    public void pause() {
        super.pause();
        startRequested = false;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        prepared = false;
        startRequested = false;
    }

    /** Stops playback and forgets the address. */
    public void clearVideo() {
        stopPlayback();
        videoUri = null;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setOnVideoPlayingListener(OnVideoPlayingListener listener) {
        playingListener = listener;
    }
}
