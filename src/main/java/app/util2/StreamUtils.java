/*
 * Closes an input stream while ignoring IOException, and reads a stream to its end into a byte
 * array in 1 KB steps.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamUtils {
    public static void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the stream to its end but does not close it; the caller keeps ownership of the stream.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int nRead = inputStream.read(buffer);
            if (nRead != -1) {
                byteArrayOutputStream.write(buffer, 0, nRead);
            } else {
                return byteArrayOutputStream.toByteArray();
            }
        }
    }
}
