package decoder;

import androidx.media3.common.m_2;

import java.nio.ByteBuffer;

import util.Checks;

/**
 * Convenience class to extend {@link InputDecoder} for a {@code buffer->m_2} decoder.
 */
public abstract class ByteBufferDecoder implements InputDecoder {

  /**
   * Final so every subclass gets the null and layout checks before decodeBuffer runs.
   */
  @Override
  public final m_2 decode(TimestampedInputBuffer inputBuffer) {
    // A null value throws here, and a value that is not a ByteBuffer fails the cast.
    ByteBuffer buffer = (ByteBuffer) Checks.checkNotNull(inputBuffer.i);
    // The buffer must start at position 0 and be backed by an array without offset.
    Checks.checkArgument(
        buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
    return decodeBuffer(inputBuffer, buffer);
  }

  /** Decodes the buffer into an {@link m_2}. */
  protected abstract m_2 decodeBuffer(
      TimestampedInputBuffer timestampedInputBuffer, ByteBuffer byteBuffer);
}
