package extractor;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public abstract class EmptyExtractors {

    // Makes sure the shared factory instance of the interface is initialized
    static {
        ExtractorsFactory factory = ExtractorsFactory.DEFAULT;
    }

    /**
     * uri and responseHeaders are ignored. The result comes only from the given factory.
     */
    public static Extractor[] createExtractors(ExtractorsFactory returns, Uri uri, Map responseHeaders) {
        return returns.createEmptyExtractors();
    }
    /**
     * Each call allocates a new zero-length array.
     */
    public static Extractor[] createEmptyExtractors() {
        return new Extractor[0];
    }
}
