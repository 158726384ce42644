// Stand-in for Mapbox Search's native bindings (com.mapbox.search.internal.bindgen), for this app's build: an error of a search request, by kind; an HTTP error carries its code and message.
package com.mapbox.search.internal.bindgen;

public final class Error {

    public enum Type {
        HTTP_ERROR,
        CONNECTION_ERROR,
        INTERNAL_ERROR
    }

    private final Type typeInfo;
    private final HttpError httpError;

    public Error(Type typeInfo, HttpError httpError) {
        this.typeInfo = typeInfo;
        this.httpError = httpError;
    }

    public Type getTypeInfo() {
        return typeInfo;
    }

    /** The HTTP error; only an error of type HTTP_ERROR has one. */
    public HttpError getHttpError() {
        if (typeInfo != Type.HTTP_ERROR || httpError == null) {
            throw new IllegalStateException("Error of type " + typeInfo + " has no HTTP error");
        }
        return httpError;
    }

    public static final class HttpError {

        private final int httpCode;
        private final String message;

        public HttpError(int httpCode, String message) {
            this.httpCode = httpCode;
            this.message = message;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
