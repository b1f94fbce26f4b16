// Stand-in for an RxHttp-like request (not served): posts its parameters as one JSON object and
// answers the body text as an Observable, on an IO thread.
package http;

import android.util.Log;

import com.google.gson.Gson;

import httpclient.HttpPlugins;
import httpclient.wrapper.cache.CacheMode;
import httpclient.wrapper.param.Param;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs each request when the Observable is subscribed: it adds the global parameters, posts them
 * as JSON, and in the read-on-failure cache mode stores each good body under an MD5 key, returning
 * that copy when the call or an HTTP error status throws.
 */
public class RequestBuilder extends Param<RequestBuilder> {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String url;
    private boolean defaultsEnabled = true;
    private CacheMode cacheMode = HttpPlugins.getCacheMode();

    RequestBuilder(String url) {
        this.url = url;
    }

    /** false skips the parameters that HttpPlugins adds to every request. */
    public RequestBuilder setDefaultsEnabled(boolean enabled) {
        defaultsEnabled = enabled;
        return this;
    }

    /** A signed-in user's answers are personal: they are never cached. */
    public RequestBuilder applyLoginConfig() {
        cacheMode = CacheMode.ONLY_NETWORK;
        return this;
    }

    /** A guest request uses the cache mode set in HttpPlugins. */
    public RequestBuilder applyGuestConfig() {
        cacheMode = HttpPlugins.getCacheMode();
        return this;
    }

    public Observable<String> asString() {
        return Observable.fromCallable(this::execute).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        if (defaultsEnabled && HttpPlugins.getOnParamAssembly() != null) {
            HttpPlugins.getOnParamAssembly().accept(this);
        }
        String full = url.startsWith("/") ? HttpPlugins.getDomain() + url : url;
        String json = new Gson().toJson(params);
        if (HttpPlugins.isDebug()) {
            Log.d("HttpClient", full + "\n" + json);
        }
        Request request = new Request.Builder().url(full).post(RequestBody.create(json, JSON)).build();
        File cache = cacheMode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE && HttpPlugins.getCacheDir() != null
                ? new File(HttpPlugins.getCacheDir(), cacheKey()) : null;
        try (Response response = HttpPlugins.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + full);
            }
            String body = response.body().string();
            if (cache != null && body.length() <= HttpPlugins.getCacheMaxSize()) {
                cache.getParentFile().mkdirs();
                Files.write(cache.toPath(), body.getBytes(StandardCharsets.UTF_8));
            }
            return body;
        } catch (IOException e) {
            if (cache != null && cache.exists()) {
                return new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
            }
            throw e;
        }
    }

    /** The URL without its time part, and every parameter but the per-device "base". */
    private String cacheKey() {
        Map<String, Object> keyed = new LinkedHashMap<>(params);
        keyed.remove("base");
        String text = url.replaceAll("[?&]t=\\d*", "") + new Gson().toJson(keyed);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
