package decoder;

import androidx.media3.decoder.DecoderInputBuffer;

/**
 * A {@link DecoderInputBuffer} with an extra {@link #timestampUs} field.
 */
public final class TimestampedInputBuffer extends DecoderInputBuffer {

  /**
   * Timestamp in microseconds. Nothing in this class sets it, so callers must.
   */
  public long timestampUs;

  public TimestampedInputBuffer() {
    super(1);
  }
}
