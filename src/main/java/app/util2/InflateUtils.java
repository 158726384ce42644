/*
 * Decompresses a zlib-wrapped byte array fully into memory, reading through InflaterInputStream in
 * 4 KB chunks until it reports no more data.
 */
package app.util2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public abstract class InflateUtils {
    public static byte[] inflate(byte[] inputData) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InputStream inflaterInputStream = new InflaterInputStream(new ByteArrayInputStream(inputData))) {
            byte[] buffer = new byte[4096];
            while (true) {
                int bytesRead = inflaterInputStream.read(buffer);
                // read returns -1 at the end of the data. Corrupt input surfaces as an
                // IOException, and the stream is closed either way.
                if (bytesRead <= 0) {
                    return outputStream.toByteArray();
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        }
    }
}
