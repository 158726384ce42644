/*
 * Supplies extractor arrays that are always empty: createExtractors ignores the uri and headers,
 * goes through EmptyExtractors and back into createEmptyExtractors, and gets a new zero-length
 * array on every call.
 */
package extractor;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public final class EmptyExtractorsFactory implements ExtractorsFactory {
    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return EmptyExtractors.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createEmptyExtractors() {
        return EmptyExtractors.createEmptyExtractors();

    }
}
