// Stand-in for RxHttp's cache modes (RxHttp is not served): when a request reads or writes the response cache.
package httpclient.wrapper.cache;

public enum CacheMode {
    /** Network only; the cache is neither read nor written. */
    ONLY_NETWORK,
    /** Network first; the last good answer is stored and read back only when the network fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
