/*
 * Lists group members with avatar and display name, and gives each row a cancel button that opens
 * a confirmation popup. On confirm, the member is taken out of the adapter data and the listener
 * receives that member's user uid. The context passed to the constructor builds the popup and
 * resolves its strings.
 */
package com.lorbedor.im.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lorbedor.base.view.custom.CustomPopup;
import com.lorbedor.im.chat.R;
import com.lorbedor.imsdk.netty.model.GroupMember;

import unnamed.DialogBuilder;
import unnamed.ImageLoader;

public class AdminAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {
    public OnManagerRemovedListener removeListener;
    public Context context;

    @Override
    public void convert(@NonNull BaseViewHolder holder, GroupMember member) {
        ImageView imageView = holder.getView(R.id.item_contact_avatar);
        // Clears the recycled image first so a reused row does not show the previous member's
        // avatar while the new one loads.
        imageView.setImageBitmap(null);
        // 头像
        ImageLoader.getInstance().load(member.getUserAvatar())
            .placeholder(R.mipmap.default_avatar)
            .error(R.mipmap.default_avatar)
            .into(holder.getView(R.id.item_contact_avatar));
        // 名字
        holder.setText(R.id.item_contact_name, member.getRealShowName());
        // 取消管理员按钮
        holder.getView(R.id.item_contact_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomPopup confirmPopup = new CustomPopup(context,
                    context.getString(R.string.remove_manager_title),
                    context.getString(R.string.remove_manager_message, member.getRealShowName()));
                new DialogBuilder.Builder(context).setCancelable(false).setContent(confirmPopup).show();

                // The confirm listener is set after the dialog is shown; removal happens only
                // through this callback, so cancelling the popup leaves the list unchanged.
                confirmPopup.setOnConfirmClickListener(() -> {
                    removeMember(member);
                });
            }

            private void removeMember(GroupMember member) {
                String userUid = member.getUserUid();
                // The position is looked up before the member is removed from the data, because
                // getItemPosition can no longer find it afterwards.
                notifyItemRemoved(getItemPosition(member));
                getData().remove(member);
                // The uid was read before removal and is passed on here; with a null listener the
                // removal still happens and the notification is skipped.
                if (removeListener != null) {
                    removeListener.onManagerRemoved(userUid);
                }
            }
        });
    }

    @FunctionalInterface
    public interface OnManagerRemovedListener {
        void onManagerRemoved(String managerId);
    }

    public AdminAdapter(Context context, int layoutResId, OnManagerRemovedListener removeListener) {
        super(layoutResId);
        this.removeListener = removeListener;
        this.context = context;
    }
}
