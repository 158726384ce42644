package decoder;

import androidx.media3.common.m_2;

/**
 * A decoder for decoding {@link TimestampedInputBuffer}s.
 */
public interface InputDecoder {

  /**
   * Decode.
   *
   * @param timestampedInputBuffer the timestamped input buffer.
   * @return the decoded {@link m_2}
   */
  m_2 decode(TimestampedInputBuffer timestampedInputBuffer);
}
