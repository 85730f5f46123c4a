/*
 * Renders a row of chat link chips made of two fixed kinds, created from a type code, and server
 * links wrapped as type 3. Each item's name, background and icon come from its type. Fixed kinds
 * use local strings and drawables, while links use their tag name and load their tag icon url.
 * ChatLinkItem is the row model shared with the settings popup adapter.
 */
package com.lorbedor.im.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.imsdk.http.api.ChatLinkGetListApi;

import java.util.List;
import java.util.Objects;

import unnamed.ImageLoader;

/**
 * 会话链接列表
 */
public class ChatLinkRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkItem, BaseViewHolder> {
    @Override
    public void convert(@NonNull BaseViewHolder holder, ChatLinkItem item) {
        ImageView iv = holder.getView(R.id.iv);
        // Clears the recycled image before a new one is loaded or set.
        iv.setImageBitmap(null);

        String name;
        // Default background, replaced only for type 1; type 2 and links keep it.
        int bg = R.drawable.selector_round_corner_4_white;
        // -1 marks "no local icon", which sends the row to the url-loading branch below.
        int icon = -1;
        switch (item.getType()) {
            case 1:
                name = StringUtils.getString(R.string.chat_history_text_message);
                bg = R.drawable.bg_chat_link_item_blue;
                icon = R.drawable.icon_chat_link_item_chat;
                break;
            case 2:
                name = StringUtils.getString(R.string.chat_group_notice);
                icon = R.drawable.icon_chat_link_item_group_notice;
                break;
            default:
                // Any type other than 1 or 2 is treated as a link; a missing link or missing tag
                // name shows an empty name.
                name = item.getLink() != null && item.getLink().getTagName() != null ? item.getLink().getTagName() : "";
                break;
        }
        holder.setText(R.id.tv_name, name);
        holder.setBackgroundResource(R.id.area, bg);
        if (icon == -1) {
            // A null link loads an empty url; the quick-action drawable serves as both placeholder
            // and error image.
            ImageLoader.getInstance().load(item.getLink() != null ? item.getLink().getTagIcon() : "")
                .placeholder(R.drawable.ic_pop_quick).error(R.drawable.ic_pop_quick).into(iv);
        } else {
            iv.setImageResource(icon);
        }
    }

    /**
     * 构造
     *
     * @param data data
     */
    public ChatLinkRvAdapter(List<ChatLinkItem> data) {
        super(R.layout.item_chat_link_rv, data);
    }

    public static class ChatLinkItem {
        public ChatLinkGetListApi.ChatLinkDTO link;
        public int type;

        @Override
        public String toString() {
            return "ChatLinkVO{" +
                "link=" + link +
                ", type=" + type +
                '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChatLinkItem chatLinkItem = (ChatLinkItem) o;
            return type == chatLinkItem.type && Objects.equals(link, chatLinkItem.link);
        }

        @Override
        public int hashCode() {
            return Objects.hash(link, type);
        }

        public int getType() {
            return type;
        }

        public ChatLinkItem(int type) {
            this.type = type;
        }

        /**
         * Wrapping a server link always sets type 3, which convert handles through its default
         * branch.
         */
        public ChatLinkItem(ChatLinkGetListApi.ChatLinkDTO link) {
            this.link = link;
            this.type = 3;
        }

        public ChatLinkGetListApi.ChatLinkDTO getLink() {
            return link;
        }
    }
}
