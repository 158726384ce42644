/*
 * Declares how extractor arrays are made for a uri and its response headers; DEFAULT is one shared
 * EmptyExtractorsFactory, whose arrays are always empty.
 */
package extractor;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public interface ExtractorsFactory {

    /** Shared {@link ExtractorsFactory} that supplies no extractors. */
    ExtractorsFactory DEFAULT = new EmptyExtractorsFactory();

    Extractor[] createExtractors(Uri uri, Map responseHeaders);

    Extractor[] createEmptyExtractors();


}
