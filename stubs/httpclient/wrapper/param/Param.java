// Stand-in for RxHttp's request parameters (RxHttp is not served): the fields of a JSON request body.
package httpclient.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Param<P extends Param<P>> {
    protected final Map<String, Object> params = new LinkedHashMap<>();

    public P add(String key, Object value) {
        params.put(key, value);
        return self();
    }

    public P addAll(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return self();
    }

    @SuppressWarnings("unchecked")
    private P self() {
        return (P) this;
    }
}
