// Stand-in for RxHttp's global set-up (RxHttp is not served): the shared OkHttpClient, the domain that
// relative paths are joined to, the response cache and the parameters added to every request.
package httpclient;

import httpclient.wrapper.cache.CacheMode;
import httpclient.wrapper.callback.Consumer;
import httpclient.wrapper.param.Param;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Holds the set-up in one static instance that RequestBuilder reads each time a request runs.
 */
public final class HttpPlugins {
    private static final HttpPlugins plugins = new HttpPlugins();

    private OkHttpClient okHttpClient;
    private String domain = "";
    private boolean debug;
    private File cacheDir;
    private long cacheMaxSize;
    private CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private Consumer<Param<?>> onParamAssembly;

    private HttpPlugins() {
    }

    public static HttpPlugins init(OkHttpClient client) {
        plugins.okHttpClient = client;
        return plugins;
    }

    public static void setDomain(String domain) {
        plugins.domain = domain;
    }

    /**
     * segmentPrint and indentJson are ignored here, whereas RxHttp uses them to split long log
     * output and indent logged JSON.
     */
    public HttpPlugins setDebug(boolean debug, boolean segmentPrint, int indentJson) {
        this.debug = debug;
        return this;
    }

    public HttpPlugins setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
        return this;
    }

    public HttpPlugins setOnParamAssembly(Consumer<Param<?>> consumer) {
        onParamAssembly = consumer;
        return this;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (plugins.okHttpClient == null) {
            plugins.okHttpClient = new OkHttpClient();
        }
        return plugins.okHttpClient;
    }

    public static String getDomain() {
        return plugins.domain;
    }

    public static boolean isDebug() {
        return plugins.debug;
    }

    public static File getCacheDir() {
        return plugins.cacheDir;
    }

    public static long getCacheMaxSize() {
        return plugins.cacheMaxSize;
    }

    public static CacheMode getCacheMode() {
        return plugins.cacheMode;
    }

    public static Consumer<Param<?>> getOnParamAssembly() {
        return plugins.onParamAssembly;
    }
}
