/*
 * Inflates the row layout for a chat message from its view type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.viewholder.BaseMessageHolder;

public final class MessageHolderFactory {
    /**
     * A row for a message sent by me or a received one, as the view type says.
     */
    public static BaseMessageHolder create(ViewGroup parent, int viewType) {
        // Direction 1 picks the sent layout and 0 the received one; for example, view type 7 has
        // direction 1.
        int layout = ItemTypeHelper.getDirection(viewType) == 1 ? R.layout.item_chat_message_send : R.layout.item_chat_message_receive;
        return new BaseMessageHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }
}
