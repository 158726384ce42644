/*
 * Binds a Video widget to a rounded VideoView with a loading spinner, a message line, a play icon
 * and an action button. bindContent finds the views, rounds the container from the theme's corner
 * radius and wires the click and media listeners. bindWidget loads a new URI only when it differs
 * from the current one. applyInteractive and onResume start playback in interactive mode, while
 * switching out of it, onPause and onRecycle pause. Action clicks reach the dashboard listener
 * through a per-adapter click listener that carries the widget id, and clicks on the container are
 * passed up to the listener set by setClickListener.
 */
package cc.zenbefen.dashboard.adapters.impl.displays;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dashboard.adapters.LifecycleWidgetAdapter;
import app.dashboard.adapters.DashboardEventListener;
import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.WidgetAction;
import cc.zenbefen.dashboard.views.video.VideoView;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.displays.Video;
import cc.zenbefen.theme.utils.RoundedOutlineProvider;
import app.resources5.ResourceIds;
import app.resources2.AttrIds;
import app.resources2.StyleAttrs;

public class VideoDisplayAdapter extends LifecycleWidgetAdapter {

    //views
    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView messageView;
    private ImageView iconView;
    private View roundedContainer;
    private View actionView;
    private RoundedOutlineProvider outlineProvider;

    /**
     * Created in bindContent, so onBindExtras and bindWidget depend on bindContent having run;
     * unlike the views, it is not cleared on recycle.
     */
    private WidgetActionClickListener actionClickListener;
    /**
     * Forwards container clicks to the dashboard's click listener, reporting the container's
     * parent as the clicked view.
     */
    private ParentClickListener clickDelegate;

    public VideoDisplayAdapter() {
        super(LayoutIds.video_display);
    }

    @Override
    public void onBindExtras(@NonNull View rootView, @NonNull DashboardEventListener listener) {
        super.onBindExtras(rootView, listener);
        // Until this runs, the callback is null and action clicks are silently ignored.
        actionClickListener.setCallback(listener);
    }

    @Override
    public void setClickListener(@NonNull View rootView, @NonNull Widget widget, View.OnClickListener l) {
        super.setClickListener(rootView, widget, l);
        // delegate click to the parent
        clickDelegate.setDelegate(l, 1);
    }

    @Override
    public void applyInteractive(@NonNull View holder, @NonNull Widget widget, boolean interactive) {
        super.applyInteractive(holder, widget, interactive);

        Video video = (Video) widget;

        if (interactive) {
            if (!videoView.isPlaying()) {
                videoView.requestFocus();
                videoView.start();
                // A view that is still unprepared after start is either loading or has no usable
                // source; an empty or invalid URL shows the no-data text, any other URL shows the
                // spinner until playback or buffering hides it.
                if (!videoView.isPrepared()) {
                    if (TextUtils.isEmpty(video.getUrl()) || !Video.isValidUrl(video.getUrl())) {
                        showNoDataText(messageView);
                        messageView.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Leaving interactive mode pauses and resets the overlays, so stale spinner, message
            // or play icon state does not linger.
            videoView.pause();

            videoView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindWidget(@NonNull View holder, @NonNull Widget widget) {
        super.bindWidget(holder, widget);

        Video video = (Video) widget;

        actionClickListener.setWidgetId(widget.getId());

        String url = video.getUrl();
        // An invalid URL is turned into an empty one, so a missing URL and something like "abc"
        // that fails isValidUrl both take the no-URL branch.
        url = Video.isValidUrl(url) ? url : "";
        if (TextUtils.isEmpty(url)) {
            messageView.setText(ResourceIds.no_video_url);
            messageView.setVisibility(View.VISIBLE);

            videoView.setVisibility(View.INVISIBLE);
            // An already loaded video is cleared so the old clip cannot play behind the message.
            if (videoView.getVideoUri() != null) {
                videoView.clearVideo();
            }
        } else {
            if (isInteractive()) {
                messageView.setVisibility(View.INVISIBLE);
            } else {
                // Outside interactive mode the URL itself is shown as a preview caption.
                messageView.setText(url);
                messageView.setVisibility(View.VISIBLE);
            }

            Uri uri = Uri.parse(url);
            // Reloading only on a changed URI keeps rebinding the same widget from restarting
            // playback; stopPlayback releases the previous source first.
            if (videoView.getVideoUri() == null || !uri.equals(videoView.getVideoUri())) {
                videoView.stopPlayback();
                videoView.setVideoURI(uri);
                if (isInteractive()) {
                  videoView.start();
                }
            }
            if (videoView.getVisibility() == View.INVISIBLE) {
                videoView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Subclasses can override this to change the text shown when applyInteractive finds no usable
     * URL.
     */
    protected void showNoDataText(TextView textView) {
        textView.setText(ResourceIds.no_video_url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInteractive()) {
            // Null checks are needed because lifecycle callbacks can arrive after onRecycle has
            // cleared the views.
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInteractive()) {
            if (videoView != null && !videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    @Override
    protected void bindContent(@NonNull Context context, @NonNull View contentView, @NonNull Widget widget) {
        videoView = contentView.findViewById(ViewIds.video);
        roundedContainer = contentView.findViewById(ViewIds.video_container);

        outlineProvider = new RoundedOutlineProvider();
        TypedValue radiusValue = new TypedValue();
        // The theme attribute names a corner style; its radius is read from that style, defaulting
        // to 0 pixels, and the TypedArray is recycled once read, as the platform requires.
        context.getTheme().resolveAttribute(AttrIds.widgetCornerStyle, radiusValue, true);
        TypedArray radiusAttrs = context.obtainStyledAttributes(radiusValue.resourceId, StyleAttrs.WidgetCorner);
        int radius = radiusAttrs.getDimensionPixelSize(StyleAttrs.WidgetCorner_radius, 0);
        outlineProvider.setRadius(radius);
        radiusAttrs.recycle();

        roundedContainer.setOutlineProvider(outlineProvider);
        // Clipping to the rounded outline makes the video surface respect the widget's corner
        // radius.
        roundedContainer.setClipToOutline(true);

        progressBar = contentView.findViewById(ViewIds.progress);
        messageView = contentView.findViewById(ViewIds.message);
        iconView = contentView.findViewById(ViewIds.play_icon);
        actionView = contentView.findViewById(ViewIds.action);

        // The listener is kept in a field so onBindExtras and bindWidget can later fill in its
        // callback and widget id.
        actionView.setOnClickListener(actionClickListener = new WidgetActionClickListener());

        videoView.setOnClickListener(view -> togglePlayback(view));
        videoView.setOnVideoPlayingListener(view -> hideProgress(view));
        // The listeners capture the current view instances, so they refer to these particular
        // views even after the fields are cleared on recycle.
        videoView.setOnErrorListener(new VideoErrorListener(videoView, progressBar, messageView));
        videoView.setOnCompletionListener(new VideoCompletionListener(videoView));
        videoView.setOnInfoListener(new VideoInfoListener(progressBar));

        clickDelegate = new ParentClickListener();
        roundedContainer.setOnClickListener(clickDelegate);
    }

    @Override
    protected void onRecycle(@NonNull View rootView) {
        // Playback is paused and stopped before the references are dropped, so a recycled view
        // does not keep playing.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        videoView.stopPlayback();

        roundedContainer.setOnClickListener(null);
        actionView.setOnClickListener(null);

        videoView = null;
        progressBar = null;
        messageView = null;
        iconView = null;
        roundedContainer = null;
        actionView = null;
        outlineProvider = null;

        clickDelegate = null;
    }

    /**
     * Clicks before a URI is set do nothing; otherwise this toggles play and pause and shows the
     * play icon only while paused. The icon is looked up in the view two parents above the video,
     * so it relies on that layout nesting.
     */
    private static void togglePlayback(View view) {
        VideoView videoView = (VideoView) view;

        if (videoView.getVideoUri() != null) {
            View controlsRoot = (View) view.getParent().getParent();
            View iconView = controlsRoot.findViewById(ViewIds.play_icon);
            if (videoView.isPlaying()) {
                videoView.pause();
                iconView.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                iconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static void hideProgress(VideoView videoView) {
        // Uses the same two-parent layout assumption as togglePlayback to reach the spinner.
        View controlsRoot = (View) videoView.getParent().getParent();
        controlsRoot.findViewById(ViewIds.progress).setVisibility(View.INVISIBLE);
    }

    /**
     * With no delegate, clicks are dropped; with levels set to 0, the clicked view itself is
     * passed on.
     */
    protected static final class ParentClickListener implements View.OnClickListener {

        private View.OnClickListener delegate;
        private int levels = 0;

        void setDelegate(View.OnClickListener delegate, int levels) {
            this.delegate = delegate;
            this.levels = levels;
        }

        @Override
        public void onClick(View v) {
            if (delegate == null) {
                return;
            }

            // walk up the given number of parents before delegating
            View parent = v;
            // Each step casts getParent() to View, so levels must not exceed the real nesting
            // depth.
            for (int i = levels; i > 0; --i) {
                parent = (View) parent.getParent();
            }

            delegate.onClick(parent);
        }
    }

    /**
     * Reports action button clicks as a video action on the bound widget id; clicks are ignored
     * while no callback is set.
     */
    private static final class WidgetActionClickListener implements View.OnClickListener {

        private int widgetId;
        private DashboardEventListener callback;

        void setCallback(DashboardEventListener callback) {
            this.callback = callback;
        }

        void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onPropertyUpdate(widgetId, new WidgetAction(ViewIds.video_action));
            }
        }
    }

    private static final class VideoErrorListener implements MediaPlayer.OnErrorListener {

        private final VideoView videoView;
        private final ProgressBar progressBar;
        private final TextView messageView;

        VideoErrorListener(VideoView videoView, ProgressBar progressBar, TextView messageView) {
            this.videoView = videoView;
            this.progressBar = progressBar;
            this.messageView = messageView;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // When the media server dies, playback is simply restarted; any other error replaces
            // the video with an error message and hides the spinner.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                videoView.start();
            } else {
                messageView.setText(ResourceIds.video_error);
                messageView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    }

    private static final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

        private final VideoView videoView;

        VideoCompletionListener(VideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarting on completion makes the video loop continuously.
            videoView.start();
        }
    }

    private static final class VideoInfoListener implements MediaPlayer.OnInfoListener {

        private final ProgressBar progressBar;

        VideoInfoListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The spinner is hidden when buffering ends; returning true reports the info event as
            // handled.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    }
}
