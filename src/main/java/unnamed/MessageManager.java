/*
 * Reads message rows from the local database through one shared instance.
 */
package unnamed;

import android.database.Cursor;

import com.lorbedor.imsdk.netty.model.MsgBean;

public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * The newest message of the conversation with this peer, or null.
     */
    public MsgBean getLastMessage(String peerUid) {
        // Only sMsgId is loaded, so every other field of the returned MsgBean keeps its default
        // value.
        try (Cursor c = LocalDb.get().rawQuery("SELECT sMsgId FROM message WHERE peerUid = ? ORDER BY createTime DESC LIMIT 1",
                new String[]{peerUid})) {
            if (!c.moveToNext()) {
                return null;
            }
            MsgBean msg = new MsgBean();
            msg.sMsgId = c.getString(0);
            return msg;
        }
    }
}
