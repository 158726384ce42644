package player.chunk;

import static util.Assertions.checkNotNull;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;

import datasource.DataSourceFactory;
import datasource.DataSpec;

/** Base implementation for chunks that contain media samples. */
public abstract class BaseMediaChunk extends Chunk {
  public final long chunkIndex;

  public BaseMediaChunk(
      DataSourceFactory dataSourceFactory,
      DataSpec dataSpec,
      Format trackFormat,
      int trackSelectionReason,
      @Nullable Object trackSelectionData,
      long startTimeUs,
      long endTimeUs,
      long chunkIndex) {
    // Chunks of this base class always have type 1.
    super(dataSourceFactory,dataSpec, /* type= */ 1, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs);
    // trackFormat must not be null. The check runs after super because the super call has to come
    // first.
    checkNotNull(trackFormat);
    this.chunkIndex = chunkIndex;
  }

  /**
   * Returns whether the chunk has been fully loaded.
   * 回傳是否已經將Chunk資料都完成加載
   */
  public abstract boolean isLoadCompleted();

  /**
   * Returns the chunk index of the next chunk that should be loaded.
   */
  public long getNextChunkIndex() {
    // INDEX_UNSET carries through unchanged. Otherwise the next index is one more, so 7 gives 8.
    return chunkIndex != C.INDEX_UNSET ? chunkIndex + 1 : C.INDEX_UNSET;
  }
}
