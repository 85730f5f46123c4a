/*
 * Holds the views of one chat message row and the settings and listeners the adapter sets on it
 * after creation. The constructor finds the views by id and wires two handlers: one on the
 * selection box, whose change the listener can veto, and one for a long press on the whole row.
 * The other listeners, chatId and groupChat are only stored; nothing in this class reads them.
 */
package com.lorbedor.im.chat.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.view.audio.AudioPlayingView;

/**
 * One message row, sent or received. Its selection box asks the ItemSelectChangeListener and
 * keeps its state when refused; a long press goes to the ItemLongClickListener.
 */
public class BaseMessageHolder extends RecyclerView.ViewHolder {
    public interface ItemSelectChangeListener {
        /**
         * select is the box's new state after the click; return true to accept it or false to
         * refuse it.
         */
        boolean onItemSelectChange(boolean select, int position);
    }

    public interface MessageActionListener {
        void onMessageAction(int action, int position, int code, boolean flag, String value);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface DownloadRequestListener {
        void onDownloadRequest(String key);
    }

    public interface QuoteClickListener {
        void onQuoteClick(String quoteId);
    }

    /**
     * Every row layout must contain cb_select, since the constructor sets a click listener on it.
     */
    public final CheckBox selectBox;
    public final ImageView avatar;
    public final TextView senderName;
    public final TextView content;
    public final TextView quote;
    public final AudioPlayingView voice;
    public final View highlight;
    public String chatId;
    public boolean groupChat;
    public ItemSelectChangeListener itemSelectChangeListener;
    public MessageActionListener messageActionListener;
    public ItemLongClickListener itemLongClickListener;
    public DownloadRequestListener downloadListener;

    public BaseMessageHolder(@NonNull View itemView) {
        super(itemView);
        selectBox = itemView.findViewById(R.id.cb_select);
        avatar = itemView.findViewById(R.id.iv_avatar);
        senderName = itemView.findViewById(R.id.tv_sender);
        content = itemView.findViewById(R.id.tv_content);
        quote = itemView.findViewById(R.id.tv_quote);
        voice = itemView.findViewById(R.id.apv_voice);
        highlight = itemView.findViewById(R.id.v_highlight);
        selectBox.setOnClickListener(v -> {
            // A CheckBox toggles before its click listener runs, so this is already the new state,
            // and refusing sets it back to !select. With no listener the change is kept.
            boolean select = selectBox.isChecked();
            // The position can be RecyclerView.NO_POSITION (-1) while the row is being rebound or
            // removed, so listeners should check it.
            if (itemSelectChangeListener != null && !itemSelectChangeListener.onItemSelectChange(select, getBindingAdapterPosition())) {
                selectBox.setChecked(!select);
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(v, getBindingAdapterPosition());
            }
            // Always consumes the long press, even with no listener, so no click follows it.
            return true;
        });
    }

    public void setOnItemSelectChangeListener(ItemSelectChangeListener listener) {
        this.itemSelectChangeListener = listener;
    }

    /** The row's highlight layer, behind its content: the view that ChatListAdapter flashes. */
    public View getItemView() {
        return highlight;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public void setMessageActionListener(MessageActionListener listener) {
        this.messageActionListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setDownloadListener(DownloadRequestListener listener) {
        this.downloadListener = listener;
    }
}
