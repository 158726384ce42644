/*
 * Loads a whole data spec into one byte array and hands it to the subclass's consume method. load
 * opens the source and reads in steps of READ_GRANULARITY, growing the array as needed. Unless
 * cancelLoad was called, it then calls consume with the number of bytes read, and it always closes
 * the source.
 */
package player.chunk;

import androidx.media3.common.C;
import androidx.media3.common.Format;

import datasource.DataSourceFactory;
import datasource.DataSourceUtil;
import datasource.DataSpec;

import java.io.IOException;
import java.util.Arrays;

import util.CrcUtil;

public abstract class DataChunk extends Chunk {
  private static final int READ_GRANULARITY = 16 * 1024;
  private byte[] data;
  /**
   * Volatile so that a cancelLoad call from another thread is seen by the read loop.
   */
  private volatile boolean loadCanceled;


  public DataChunk(DataSourceFactory dataSourceFactory, DataSpec dataSpec, int type, Format trackSelectionData, int selectionReason,
                   Object trackSelectionReason, byte[] objectformat) {
    super(
        dataSourceFactory,
        dataSpec,
        type,
        trackSelectionData,
        selectionReason,
        trackSelectionReason,
        C.TIME_UNSET,
        C.TIME_UNSET);
    this.data = objectformat == null ? CrcUtil.EMPTY_BYTES : objectformat;
  }
  
  private void ensureCapacity(int limit) {

	    // Keeps at least READ_GRANULARITY free bytes after limit: with a length of 16384 and a
	    // limit of 10000 only 6384 bytes are free, so the array grows to 32768.
	    if (data.length < limit + READ_GRANULARITY) {
	      data = Arrays.copyOf(data, data.length + READ_GRANULARITY);
	    }
	  }

	  @Override
	  public final void load() throws IOException {
		int bytesRead = 0;
		int totalBytesRead = 0;
		try {
	      dataSource.open(dataSpec);	
	      while (bytesRead != C.RESULT_END_OF_INPUT && !loadCanceled) {
	          ensureCapacity(totalBytesRead);
	          bytesRead = dataSource.read(data, totalBytesRead, READ_GRANULARITY);
	          if (bytesRead != C.RESULT_END_OF_INPUT) {
	            totalBytesRead += bytesRead;
	          }
	        }
	        if (!loadCanceled) {
	          // limit, not data.length, tells consume how many bytes are valid.
	          consume(data, totalBytesRead);
	        }
	      } finally {
	        DataSourceUtil.closeQuietly(dataSource);
	      }
	  }

  @Override
  public final void cancelLoad() {
	    loadCanceled = true;
	  }
  
  
  public byte[] getData() {
	    // Returns the internal array itself, which can be longer than the bytes read.
	    return data;
	  }
	  
  protected abstract void consume(byte[] data, int limit);
}
