/*
 * Renders the same ChatLinkItem rows for an edit popup. Name and icon are chosen as in the chip
 * bar, and the row's delete, sort and edit controls depend on whether the item is a fixed type (1
 * or 2) or a link.
 */
package com.lorbedor.im.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;

import java.util.List;

import unnamed.ImageLoader;

/**
 * 编辑会话item
 */
public class ChatLinksSettingPopRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkItem, BaseViewHolder> {
    /**
     * 构造
     *
     * @param data data
     */
    public ChatLinksSettingPopRvAdapter(List<ChatLinkRvAdapter.ChatLinkItem> data) {
        super(R.layout.item_pop_chat_link_manager_rv, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ChatLinkRvAdapter.ChatLinkItem item) {
        ImageView iv = holder.getView(R.id.iv);
        iv.setImageBitmap(null);

        String name;
        // Set only for types 1 and 2; it selects the disabled delete drawable and hides the edit
        // button.
        boolean fixedType = false;
        int icon = -1;
        switch (item.getType()) {
            case 1:
                name = StringUtils.getString(R.string.chat_history_text_message);
                icon = R.drawable.icon_chat_link_item_chat;
                fixedType = true;
                break;
            case 2:
                name = StringUtils.getString(R.string.chat_group_notice);
                icon = R.drawable.icon_chat_link_item_group_notice;
                fixedType = true;
                break;
            default:
                name = item.getLink() != null && item.getLink().getTagName() != null ? item.getLink().getTagName() : "";
                break;
        }
        holder.setText(R.id.tv_name, name);
        // -1 means no local icon, so the link's tag icon url is loaded instead, or an empty url
        // when the link is null.
        if (icon == -1) {
            ImageLoader.getInstance().load(item.getLink() != null ? item.getLink().getTagIcon() : "")
                .placeholder(R.drawable.ic_pop_quick).error(R.drawable.ic_pop_quick).into(iv);
        } else {
            iv.setImageResource(icon);
        }
        // Fixed items get a disabled-looking delete icon; only the background drawable changes
        // here, and no click handling is set in this adapter.
        holder.setBackgroundResource(R.id.iv_delete, fixedType ? R.drawable.icon_chat_link_delete_disabled
            : R.drawable.icon_chat_link_delete);
        // The sort button is hidden on every row whatever the type.
        holder.setGone(R.id.bt_sort, true);
        holder.setGone(R.id.bt_edit, fixedType);
    }
}
