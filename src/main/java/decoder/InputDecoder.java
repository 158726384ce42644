package decoder;

import androidx.media3.common.Metadata;

/**
 * A decoder for decoding {@link TimestampedInputBuffer}s.
 */
public interface InputDecoder {

  /**
   * Decode.
   *
   * @param timestampedInputBuffer the timestamped input buffer.
   * @return the decoded {@link Metadata}
   */
  Metadata decode(TimestampedInputBuffer timestampedInputBuffer);
}
