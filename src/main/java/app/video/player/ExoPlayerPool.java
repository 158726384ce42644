/*
 * Keeps one process-wide pool of looping ExoPlayer instances keyed by video target and pin, plus a
 * map from URL to the player type registered for it. acquire creates and caches a player per key
 * on first use, the release methods free and drop players for given videos or for all of them, and
 * registerLifecycle ties releaseAll to the app process stopping. The SparseArray and ArrayMap are
 * used without locking.
 */
package app.video.player;

import android.content.Context;
import android.util.ArrayMap;
import android.util.SparseArray;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;

import cc.zenbefen.model.core.widget.displays.Video;

import org.apache.commons.lang3.ArrayUtils;

import java.util.Collection;

public final class ExoPlayerPool {
    private static final ExoPlayerPool INSTANCE = new ExoPlayerPool();
    /**
     * Players by pool key from getPoolKey; a key holds at most one player.
     */
    private final SparseArray<ExoPlayer> players = new SparseArray<>();
    private final ArrayMap<String, VideoPlayerType> playersByName = new ArrayMap<>();

    // One player per target and pin.
    private static int getPoolKey(Video video) {
        // Example: target 7 with pin 3 gives 7 * 1000 + 3 = 7003.
        return (video.getTargetId() * 1000) + video.getPinIndex();
    }

    public static ExoPlayerPool getInstance() {
        return INSTANCE;
    }

    private ExoPlayer createPlayer(Context context) {
        ExoPlayer exoPlayer = new ExoPlayer.Builder(context,
                new DefaultRenderersFactory(context)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF))
                .setHandleAudioBecomingNoisy(true).build();
        // REPEAT_MODE_ONE loops the current item; setHandleAudioBecomingNoisy pauses playback when
        // audio becomes noisy, such as when headphones are unplugged.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        return exoPlayer;
    }

    public void registerLifecycle() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {

            @Override
            public void onStop(LifecycleOwner lifecycleOwner) {
                releaseAll();
            }
        });
    }

    public VideoPlayerType getPlayerType(String url) {
        return this.playersByName.get(url);
    }

    /**
     * Returns the cached player for the video's key; context is used only when a new player has to
     * be created.
     */
    public ExoPlayer acquire(Context context, Video video) {
        int key = getPoolKey(video);
        ExoPlayer player = this.players.get(key);
        if (player == null) {
            player = createPlayer(context);
            this.players.put(key, player);
        }
        return player;
    }

    public void releaseVideos(Collection<Video> videos) {
        for (Video video : videos) {
            int key = getPoolKey(video);
            Player player = this.players.get(key);
            if (player != null) {
                player.release();
            }
            // The key is removed even when no player was stored; players here are released without
            // a stop call.
            this.players.remove(key);
        }
    }

    public void onVideoRemoved(Video video) {
    }

    public void releaseVideo(Video video) {
        int key = getPoolKey(video);
        Player player = this.players.get(key);
        if (player != null) {
            this.players.remove(key);
            player.stop();
            player.release();
        }
    }

    /**
     * Frees every pooled player and empties the pool, so later acquire calls build fresh players.
     */
    public void releaseAll() {
        int size = this.players.size();
        int[] activeVideo = new int[0];
        for (int i = 0; i < size; i++) {
            Player player = this.players.valueAt(i);
            if (player != null) {
                player.release();
                activeVideo = ArrayUtils.add(activeVideo, this.players.keyAt(i));
            }
        }
        this.players.clear();
    }

    public void registerPlayerType(String url, VideoPlayerType playerType) {
        this.playersByName.put(url, playerType);
    }
}
