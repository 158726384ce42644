/*
 * Wraps ExtractorInput reads, peeks and skips so that running out of input becomes a false result
 * or a short count rather than an EOFException, and turns a failed check into a
 * malformed-container ParserException; the helpers hold no state.
 */
package extractor;

import androidx.media3.common.ParserException;
import androidx.media3.extractor.ExtractorInput;

import java.io.EOFException;
import java.io.IOException;

public abstract class ExtractorUtil {

    public static void checkOrThrow(boolean condition, String exceptionMessage) throws ParserException {
        if (!condition) {
            throw ParserException.createForMalformedContainer(exceptionMessage, null);
        }
    }

    public static boolean readFullyOrEnd(ExtractorInput input, byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        try {
            return input.readFully(target, offset, length, allowEndOfInput);
        } catch (EOFException exception) {
            // With allowEndOfInput set, an end hit partway through a read also lands here as
            // false, so false does not separate a clean end from a partial read.
            if (allowEndOfInput) {
                return false;
            }
            throw exception;
        }
    }

    /**
     * Moves only the peek position; the count falls short of length only when the input ends, e.g.
     * 10 bytes left with length 14 returns 10.
     */
    public static int readAtMost(ExtractorInput input, byte[] target, int offset, int length) throws IOException {
        int bytesRead = 0;
        while (bytesRead < length) {
            int readCount = input.peek(target, offset + bytesRead, length - bytesRead);
            if (readCount == -1) {
                break;
            }
            bytesRead += readCount;
        }
        return bytesRead;
    }

    public static boolean tryReadFully(ExtractorInput input, byte[] target, int offset, int length) throws IOException {
        try {
            input.readFully(target, offset, length);
            return true;
        } catch (EOFException exception) {
            return false;
        }
    }

    public static boolean trySkipFully(ExtractorInput input, int byteCount) throws IOException {
        try {
            input.skipFully(byteCount);
            return true;
        } catch (EOFException exception) {
            return false;
        }
    }
}
