package unnamed;

/**
 * Marks the answer type T of an HttpCallback.
 */
public class HttpCallbackTag<T> {
}
