// Stand-in for an RxHttp-like client (not served): entry point for JSON POST requests.
package http;

public final class HttpClient {
    /** A path starting with "/" is joined to the domain set in HttpPlugins. */
    public static RequestBuilder newRequest(String url) {
        return new RequestBuilder(url);
    }
}
