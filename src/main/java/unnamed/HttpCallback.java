/*
 * The base for request callbacks: subclasses handle the result, and failures go to the shared
 * exception handler unless a subclass overrides onFail.
 */
package unnamed;

import com.lorbedor.base.http.HttpExceptionHandler;

/**
 * The answer of one HttpRequestHelper call, on the main thread; T is what the answer is read as.
 */
public abstract class HttpCallback<T> {
    /**
     * The tag is not kept; it only pins T where the callback is created.
     */
    public HttpCallback(HttpCallbackTag<T> tag) {
    }

    public abstract void onSucceed(T result);

    public void onFail(Exception e) {
        HttpExceptionHandler.resolveException(e);
    }
}
