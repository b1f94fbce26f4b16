// Stand-in for RxHttp's Consumer callback (RxHttp is not served).
package httpclient.wrapper.callback;

public interface Consumer<T> {
    void accept(T t);
}
