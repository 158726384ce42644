/*
 * Loads a chunk's whole payload as one key-frame sample. load resets the output, declares the
 * sample format on a single track, streams the data source into that track until end of input,
 * then commits the bytes as one sample at startTimeUs. nextLoadPosition counts the bytes appended,
 * so it also gives the sample size.
 */
package player.chunk;

import androidx.media3.common.C;
import androidx.media3.common.Format;

import datasource.DataSourceFactory;
import datasource.DataSourceUtil;
import datasource.DataSpec;
import extractor.DefaultExtractorInput;
import extractor.TrackOutput;

import java.io.IOException;

/**
 * A {@link OutputMediaChunk} consisting of a single sample.
 */
public final class SingleSampleChunk extends OutputMediaChunk {
  /**
   * The format of the single sample in the chunk.
   */
  private final Format sampleFormat;
  /**
   * Holds the trackType constructor argument and is passed as the type to output.track.
   */
  private final int trackIndex;

  private boolean loadCompleted;
  private long nextLoadPosition;
  public SingleSampleChunk(DataSourceFactory dataSourceFactory, DataSpec dataSpec, Format trackFormat,
      int trackSelectionReason, Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex,
      int trackType, Format sampleFormat) {
    super(
        dataSourceFactory,
        dataSpec,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs,
        /* clippedStartTimeUs= */ C.TIME_UNSET,
        /* clippedEndTimeUs= */ C.TIME_UNSET,
        chunkIndex);
    this.trackIndex = trackType;
    this.sampleFormat = sampleFormat;
  }

  @Override
  public void load() throws IOException {

	    BaseMediaChunkOutput output = getOutput();
	    output.reset(/* seekPositionUs= */ 0);
	    // Uses track id 0 with trackIndex as its type; the chunk writes to this one track only.
	    TrackOutput trackOutput = output.track(0, trackIndex);
	    trackOutput.format(sampleFormat);
	    try {
	      DataSpec loadDataSpec = dataSpec.subrange(nextLoadPosition);
	      long length = dataSource.open(loadDataSpec);
	      if (length != C.LENGTH_UNSET) {
	        // Makes the length absolute to match the input, which starts at nextLoadPosition:
	        // resuming at 200 with 300 bytes left gives 500.
	        length += nextLoadPosition;
	      }
	      DefaultExtractorInput input = new DefaultExtractorInput(dataSource, nextLoadPosition, length);
	      int bytesAppended = 0;
	      // Append all data up to the end of input, then commit it as one key frame sample.
	      while (bytesAppended != C.RESULT_END_OF_INPUT) {
	        nextLoadPosition += bytesAppended;
	        bytesAppended = trackOutput.sampleData(input, Integer.MAX_VALUE, /* allowEndOfInput= */ true);
	      }
	      // After reads of 300 and 200 bytes from position 0, nextLoadPosition is 500, which
	      // becomes the sample size.
	      int sampleSize = (int) nextLoadPosition;
	      trackOutput.sampleMetadata(startTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleSize, 0, null);
	    } finally {
	      DataSourceUtil.closeQuietly(dataSource);
	    }
	    // Set only when load returns normally; an exception leaves it false.
	    loadCompleted = true;
  }

  @Override  public boolean isLoadCompleted() {
	    return loadCompleted;
  }
  
  @Override
  public void cancelLoad() {
    // do nothing
  }
}
