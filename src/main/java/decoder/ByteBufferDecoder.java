package decoder;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.Assertions;

import java.nio.ByteBuffer;

/**
 * Convenience class to extend {@link InputDecoder} for a {@code buffer->Metadata} decoder.
 */
public abstract class ByteBufferDecoder implements InputDecoder {

  /**
   * Final so every subclass gets the null and layout checks before decodeBuffer runs.
   */
  @Override
  public final Metadata decode(TimestampedInputBuffer inputBuffer) {
    // A null value throws here, and a value that is not a ByteBuffer fails the cast.
    ByteBuffer buffer = (ByteBuffer) Assertions.checkNotNull(inputBuffer.data);
    // The buffer must start at position 0 and be backed by an array without offset.
    Assertions.checkArgument(
        buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
    return decodeBuffer(inputBuffer, buffer);
  }

  /** Decodes the buffer into an {@link Metadata}. */
  protected abstract Metadata decodeBuffer(
      TimestampedInputBuffer timestampedInputBuffer, ByteBuffer byteBuffer);
}
