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

/** A {@link Chunk} that uses a {@link ChunkExtractor} to extract initialization data. */
public final class InitializationChunk extends Chunk {

  private final ChunkExtractor extractor;

  private long nextLoadPosition;
  private volatile boolean loadCanceled;
  private ChunkExtractor.Output output;

  /**
   * @param dataSpec Defines the data to be loaded.
   * @param chunkExtractor The extractor to use to parse initialization data.
   */
  public InitializationChunk(DataSourceFactory dataSourceFactory, DataSpec dataSpec, Format trackFormat,
      int trackSelectionReason, Object trackSelectionData,ChunkExtractor chunkExtractor) {
    super(
        dataSourceFactory,
        dataSpec,/* type= */ 2,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        C.TIME_UNSET,
        C.TIME_UNSET);
    this.extractor = chunkExtractor;
  }
  
  @Override
  public void load() throws IOException {
	  // The extractor is only set up before any data has been read. setOutput must already have
	  // been called, because init receives whatever output is set at that moment.
	  if (nextLoadPosition == 0) {
	      // Configure the output and set it as the target for the extractor.
          extractor.init(output, /* startTimeUs= */ C.TIME_UNSET, /* endTimeUs= */ C.TIME_UNSET);
	  }
    
	      try {
	      // Create and open the input.
	    	  DataSpec loadDataSpec = dataSpec.subrange(nextLoadPosition);
	    	  ExtractorInput input =
	              new DefaultExtractorInput(dataSource, loadDataSpec.position, dataSource.open(loadDataSpec));
	    	  try {
	    	        // Load and decode the initialization data.
	    	        while (!loadCanceled && extractor.read(input)) {}
	    	      } finally {
	    	        // Runs even when read throws, so a retry continues from here. The value is
	    	        // relative to dataSpec.position.
	    	        nextLoadPosition = input.getPosition() - dataSpec.position;
	    	      }
	    	    } finally {
	    	      // The data source is closed on every path, including cancel and failure.
	    	      DataSourceUtil.closeQuietly(dataSource);
	    	    }
	    }

	  @Override
	  public void cancelLoad() {
	    // This is volatile because the read loop polls it on the loading thread.
	    loadCanceled = true;
	  }

	  /**
	   * This only reaches the extractor if it is called before load has read any data.
	   */
	  public void setOutput(@Nullable ChunkExtractor.Output output) {
	    this.output = output;
	  }
}
