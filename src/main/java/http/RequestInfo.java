/*
 * An immutable request description holding a URL and headers, created only through Builder. The
 * builder gathers headers with addHeader and requires setUrl before build. The constructor then
 * fixes both values, taking the headers from the builder's c() once.
 */
package http;

import io.grpc.okhttp.internal.e_2;

public final class RequestInfo {

    private final RequestUrl url;
    private final e_2 headers;

    public e_2 headers() {
        return headers;
    }

    public RequestUrl url() {
        return this.url;
    }

    @Override
    public String toString() {
        // Shows only the URL and leaves the headers out of the string.
        return "Request{" +
                "url=" + url +
                '}';
    }

    private RequestInfo(Builder builder) {
        this.url = builder.url;
        this.headers = builder.headersBuilder.c();
    }

    public static class Builder {

        private RequestUrl url;

        private e_2.b_2 headersBuilder = new e_2.b_2();

        public RequestInfo build() {
            // setUrl already rejects null, so this check fires only when setUrl was never called.
            if (url == null) throw new IllegalStateException("url == null");
            return new RequestInfo(this);
        }

        public Builder addHeader(String name, String value) {
            this.headersBuilder.f(name, value);
            return this;
        }

        public Builder setUrl(RequestUrl url) {
            if (url == null) throw new IllegalArgumentException("url == null");
            this.url = url;
            return this;
        }

    }
}
