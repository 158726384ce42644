package player.chunk;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;

import datasource.DataSourceFactory;
import datasource.DataSourceUtil;
import datasource.DataSpec;
import extractor.DefaultExtractorInput;
import extractor.ExtractorInput;

import java.io.IOException;

/**
 * A {@link OutputMediaChunk} backed by a {@link ChunkExtractor}.
 * Subclasses may override {@link #toOutput(BaseMediaChunkOutput)} to change the
 * {@link ChunkExtractor.Output} passed to the {@link ChunkExtractor}.
 */
public class ExtractorChunk extends OutputMediaChunk {

  private final int trackIndex;
  private final ChunkExtractor extractor;

  private final long seekPositionUs;
  private long nextLoadPosition;
  private volatile boolean loadCanceled;
  private boolean loadCompleted;

  /**
   * @param dataSpec Defines the data to be loaded.
   * @param sampleOffsetUs Added to the chunk index to give the index of the next chunk.
   * @param seekPositionUs Subtracted from the clipped start and end times passed to the extractor.
   * @param extractor The extractor that will be used to extract the samples.
   */
  public ExtractorChunk(
      DataSourceFactory dataSourceFactory,
      DataSpec dataSpec,
      Format trackFormat,
      int trackSelectionReason,
      @Nullable Object trackSelectionData,
      long startTimeUs,
      long endTimeUs,
      long clippedStartTimeUs,
      long clippedEndTimeUs,
      long firstSampleIndex,
      int sampleOffsetUs,
      long seekPositionUs,
      ChunkExtractor extractor) {
    super(
        dataSourceFactory,
        dataSpec,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs,
        clippedStartTimeUs,
        clippedEndTimeUs,
        firstSampleIndex);
    // The sampleOffsetUs argument is stored as trackIndex and added to chunkIndex in
    // getNextChunkIndex. For example, chunkIndex 5 and sampleOffsetUs 3 give 8.
    this.trackIndex = sampleOffsetUs;
    this.seekPositionUs = seekPositionUs;
    this.extractor = extractor;
  }
  
  @Override
  public final void load() throws IOException {

    // The output is reset and the extractor set up only on the first attempt. A retried load
    // resumes at nextLoadPosition, and the extractor keeps the state it already built.
    if (nextLoadPosition == 0) {
      // Configure the output and set it as the target for the extractor.
      BaseMediaChunkOutput baseMediaChunkOutput = getOutput();
      baseMediaChunkOutput.reset(seekPositionUs);
      // Clip bounds are made relative to seekPositionUs, and TIME_UNSET is passed through
      // unchanged. For example, clippedStartTimeUs 10,000,000 with seekPositionUs 4,000,000 gives
      // 6,000,000.
      extractor.init(
          toOutput(baseMediaChunkOutput),
          clippedStartTimeUs == C.TIME_UNSET ? C.TIME_UNSET : (clippedStartTimeUs - seekPositionUs),
          clippedEndTimeUs == C.TIME_UNSET ? C.TIME_UNSET : (clippedEndTimeUs - seekPositionUs));
    }

    try {
      // Create and open the input.
      DataSpec loadDataSpec = dataSpec.subrange(nextLoadPosition);
      ExtractorInput input =
          new DefaultExtractorInput(
              dataSource, loadDataSpec.position, dataSource.open(loadDataSpec));
      try {
        // Load and decode the sample data.
        while (!loadCanceled && extractor.read(input)) {}
      } finally {
        // Runs even when read throws, so a retry resumes from the last byte read. The value is
        // relative to dataSpec.position: input at 1,500 with dataSpec at 1,000 gives 500.
        nextLoadPosition = input.getPosition() - dataSpec.position;
      }
    } finally {
      DataSourceUtil.closeQuietly(dataSource);
    }
    // A canceled load is never reported as complete, even if reading stopped at the end of the
    // input.
    loadCompleted = !loadCanceled;
  }

  @Override
  public final void cancelLoad() {
    // This is volatile because the read loop polls it on the loading thread. Loading stops after
    // the current read returns.
    loadCanceled = true;
  }

  // BaseMediaChunk implementation.

  @Override
  public long getNextChunkIndex() {
    return chunkIndex + trackIndex;
  }

  @Override
  public boolean isLoadCompleted() {
    return loadCompleted;
  }

  /**
   * Returns the {@link ChunkExtractor.Output} passed to the extractor for a given
   * {@link BaseMediaChunkOutput}.
   *
   * @param baseMediaChunkOutput The {@link BaseMediaChunkOutput} of this chunk.
   * @return The {@link ChunkExtractor.Output} to output samples to.
   */
  protected ChunkExtractor.Output toOutput(BaseMediaChunkOutput baseMediaChunkOutput) {
    return baseMediaChunkOutput;
  }
}
