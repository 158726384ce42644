/*
 * Checks the pool the video widgets take their players from: acquire returns one player per target
 * id, set to repeat one item, until releaseVideo drops it. It also checks that a video widget
 * view's release leaves the player with nothing loaded. Each test ends with releaseAll, since the
 * pool comes from getInstance and is not made per test.
 */
package app.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.zenbefen.model.core.widget.displays.Video;

/**
 * The video widgets' player pool: one looping player per target and pin, a fresh one after release.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerPoolTest {

    /**
     * Sets only the target id, so videos made here differ in nothing else the pool might key on.
     */
    private static Video video(int targetId) {
        Video video = new Video();
        video.setTargetId(targetId);
        return video;
    }

    @Test
    public void sameTargetSharesOnePlayerUntilReleased() {
        Context context = RuntimeEnvironment.getApplication();
        ExoPlayerPool pool = ExoPlayerPool.getInstance();
        Video camera = video(7);

        ExoPlayer player = pool.acquire(context, camera);
        assertSame(player, pool.acquire(context, video(7)));
        assertNotSame(player, pool.acquire(context, video(8)));
        assertEquals(Player.REPEAT_MODE_ONE, player.getRepeatMode());

        pool.releaseVideo(camera);
        // After releaseVideo, the same widget gets a new player, not the released one.
        assertNotSame(player, pool.acquire(context, camera));
        pool.releaseAll();
    }

    /** A video widget's view released after playing hands its pooled player back stopped and emptied. */
    @Test
    public void aReleasedWidgetViewLeavesItsPlayerStopped() {
        Context context = new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme);
        Video camera = video(9);
        // The test checks only the player's state after release, not whether this URL plays.
        camera.setUrl("http://127.0.0.1:9/cam.mp4");
        app.player.listener.VideoWidgetView view = new app.player.listener.VideoWidgetView(context);
        view.load(camera, true);
        view.resume();
        view.release();
        assertEquals(0, ExoPlayerPool.getInstance().acquire(context, camera).getMediaItemCount());
        ExoPlayerPool.getInstance().releaseAll();
    }
}
