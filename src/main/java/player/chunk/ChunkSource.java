package player.chunk;

import androidx.media3.exoplayer.Q_2;
import androidx.media3.exoplayer.upstream.b_2;

import java.util.List;

import player.ProviderBase;

/** A source of media chunks. */
public interface ChunkSource {

  /**
   * Rethrows any error the source has hit so far, if there is one.
   */
  void maybeThrowError();
  /**
   * Returns the position to seek to when positionUs is requested under seekParameters.
   */
  long getAdjustedSeekPositionUs(long positionUs, ProviderBase seekParameters);
  /**
   * Chooses the next chunk to load from the chunks already in list and puts it in chunkHolder.
   */
  void getNextChunk(Q_2 loadingInfo, long loadPositionUs, List<? extends Chunk> list, ChunkHolder chunkHolder);

  /** Called when {@code chunk} has been fully loaded. */
  void onChunkLoadCompleted(Chunk chunk);

  /**
   * Called when an error is encountered while loading a chunk.
   *
   * @param chunk The chunk whose load encountered the error.
   * @param cancelable Whether the load can be canceled.
   * @param loadErrorInfo The error information about this error.
   * @param loadErrorHandlingPolicy The policy in use to handle this load error.
   */
  boolean onChunkLoadError(Chunk chunk, boolean cancelable, b_2.c_2 loadErrorInfo, b_2 loadErrorHandlingPolicy);

  /** Releases the source. */
  void release();
boolean shouldCancelLoad(long playbackPositionUs, Chunk chunkToCancel, List queue);
int getPreferredQueueSize(long playbackPositionUs, List queue);

}
