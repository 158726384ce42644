package app.mapbox.convert

import com.mapbox.search.common.SearchRequestException
import com.mapbox.search.internal.bindgen.Error
import java.io.IOException

fun Error.toException(): Exception {
    // Throws IllegalStateException for any non-HTTP error type, so callers must check the type
    // first.
    check(typeInfo == Error.Type.HTTP_ERROR)
    // Codes below 200 are treated as transport failures rather than HTTP responses
    return if (httpError.httpCode >= 200) {
        SearchRequestException(
            httpError.message,
            httpError.httpCode
        )
    } else {
        IOException(httpError.message)
    }
}
