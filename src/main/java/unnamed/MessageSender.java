/*
 * Holds the listener type through which a message string is passed on.
 */
package unnamed;

public final class MessageSender {
    public interface SendListener {
        void onSend(String msg);
    }
}
