/*
 * A callback for plain success, or for a failure code and message.
 */
package unnamed;

public interface NoticeDeleteCallback {
    void onSuccess();

    void onFail(int code, String message);
}
