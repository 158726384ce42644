/*
 * Reads and writes unsigned 8- and 16-bit values at a ByteBuffer's current position, in the
 * buffer's byte order. A read returns 0 instead of throwing when too few bytes remain.
 */
package app.util2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class ByteBufferUtils {
    public static short readUnsignedByte(ByteBuffer byteBuffer) {
        try {
            // Masking undoes sign extension, so the stored byte -1 is returned as 255.
            return (short) (byteBuffer.get() & 255);
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    public static int readUnsignedShort(ByteBuffer byteBuffer) {
        try {
            return byteBuffer.getShort() & 65535;
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    public static void writeUnsignedByte(ByteBuffer byteBuffer, short s10) {
        // Only the low 8 bits are stored, so 300 is written as 44. Writing to a full buffer still
        // throws.
        byteBuffer.put((byte) s10);
    }

    public static void writeUnsignedShort(ByteBuffer byteBuffer, int i10) {
        byteBuffer.putShort((short) (i10 & 65535));
    }
}
