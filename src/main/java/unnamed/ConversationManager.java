/*
 * Loads one user's conversation rows from the local database into ConversationEntity objects, in
 * the order the query returns them.
 */
package unnamed;

import android.database.Cursor;

import com.lorbedor.imsdk.db.greendao.ConversationEntity;

import java.util.ArrayList;
import java.util.List;

public final class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public List<ConversationEntity> getConversationList(String userUid) {
        List<ConversationEntity> list = new ArrayList<>();
        // The columns peerUid, dialogType and unreadCount must stay in the order read below as
        // indexes 0, 1 and 2. Try-with-resources closes the cursor even if reading a row throws.
        try (Cursor c = LocalDb.get().rawQuery("SELECT peerUid, dialogType, unreadCount FROM conversation WHERE userUid = ?",
                new String[]{userUid})) {
            while (c.moveToNext()) {
                list.add(new ConversationEntity(c.getString(0), c.getInt(1), c.getInt(2)));
            }
        }
        // Empty when the user has no rows.
        return list;
    }
}
