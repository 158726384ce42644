/*
 * An extractor factory that supplies only the media3 FLV extractor.
 */
package media.extractor;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.flv.FlvExtractor;

import java.util.List;
import java.util.Map;

public final class FlvExtractorFactory implements ExtractorsFactory {


    @Override
    public @NonNull
    Extractor[] createExtractors(@NonNull Uri uri, @NonNull Map<String, List<String>> map) {
        // Leaves this overload to the interface's default implementation.
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

    @Override
    public final @NonNull
    Extractor[] createExtractors() {
        // Each call returns whatever FlvExtractor.FACTORY builds, so callers get FLV-only
        // extraction.
        return FlvExtractor.FACTORY.createExtractors();
    }

}
