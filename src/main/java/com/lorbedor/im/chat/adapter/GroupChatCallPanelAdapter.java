/*
 * Shows each call member's avatar in a layout the caller supplies, loaded from the member's avatar
 * address with the default avatar as placeholder and fallback.
 */
package com.lorbedor.im.chat.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.im.chat.R;
import com.lorbedor.imsdk.netty.model.call.CallMemberDTO;

import unnamed.ImageLoader;

public class GroupChatCallPanelAdapter extends BaseQuickAdapter<CallMemberDTO, BaseViewHolder> {

    public GroupChatCallPanelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CallMemberDTO item) {

        ((ImageView) helper.getView(R.id.item_message_text_avatar)).setImageBitmap(null);

        // The view was cleared just before this so a recycled cell does not show the previous
        // member's avatar while this one loads.
        ImageLoader.getInstance().load(item.getAvatar())
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .into(helper.getView(R.id.item_message_text_avatar));
    }
}
