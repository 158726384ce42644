// Stand-in for Media3 RTSP (androidx.media3.exoplayer.rtsp), for this app's build: this build has no RTSP client, so preparing the source fails with an IOException that the player reports as a source error.
package androidx.media3.exoplayer.rtsp;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.upstream.Allocator;

import java.io.IOException;

public final class RtspMediaSource extends BaseMediaSource {

    public static final class Factory {

        private boolean forceUseRtpTcp;

        /** Whether RTP goes over the RTSP TCP connection instead of UDP. */
        public Factory setForceUseRtpTcp(boolean forceUseRtpTcp) {
            this.forceUseRtpTcp = forceUseRtpTcp;
            return this;
        }

        public RtspMediaSource createMediaSource(MediaItem mediaItem) {
            return new RtspMediaSource(mediaItem, forceUseRtpTcp);
        }
    }

    private final MediaItem mediaItem;
    private final boolean forceUseRtpTcp;

    private RtspMediaSource(MediaItem mediaItem, boolean forceUseRtpTcp) {
        this.mediaItem = mediaItem;
        this.forceUseRtpTcp = forceUseRtpTcp;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /** No timeline ever arrives; the player learns why from here. */
    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        String uri = mediaItem.localConfiguration == null ? "" : String.valueOf(mediaItem.localConfiguration.uri);
        throw new IOException("RTSP streams cannot be played in this build (" + uri
                + (forceUseRtpTcp ? ", RTP over TCP)" : ", RTP over UDP)"));
    }

    @Override
    protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        throw new IllegalStateException("RtspMediaSource has no timeline, so it has no periods");
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
    }

    @Override
    protected void releaseSourceInternal() {
    }
}
