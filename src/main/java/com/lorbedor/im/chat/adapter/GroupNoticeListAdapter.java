/*
 * Lists group notices in swipeable rows showing the formatted content, creation time, author and a
 * pinned tag. Two flags fixed at construction shape every row: rtl flips the swipe direction and
 * the pinned tag background, and swipeEnabled turns the swipe menu on or off. Taps on the row area
 * and on its modify and delete buttons go to the adapter's child click listener.
 */
package com.lorbedor.im.chat.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.lorbedor.base.http.model.LoginModel;
import com.lorbedor.im.chat.R;
import com.lorbedor.imsdk.db.greendao.GroupEntity;

import java.text.SimpleDateFormat;

import unnamed.AccountManager;
import unnamed.NoticeContentFormatter;

public class GroupNoticeListAdapter extends BaseQuickAdapter<GroupEntity.GroupNoticeDTO, BaseViewHolder> {
    public boolean rtl;
    public boolean swipeEnabled;
    public LoginModel loginModel;

    public GroupNoticeListAdapter(boolean rtl, boolean swipeEnabled) {
        super(R.layout.item_ac_group_notice_list_rv);
        this.rtl = rtl;
        this.swipeEnabled = swipeEnabled;

        loginModel = AccountManager.getInstance().getLoginModel();

        addChildClickViewIds(R.id.area, R.id.bt_modify, R.id.bt_delete);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupEntity.GroupNoticeDTO item) {

        SwipeMenuLayout swipeLayout = helper.findView(R.id.swipe_layout);
        // The null check lets layouts without a swipe container bind as well.
        if (swipeLayout != null) {
            swipeLayout.setLeftSwipe(!rtl);
            swipeLayout.setSwipeEnable(swipeEnabled);
        }

        helper.setText(R.id.tv_content, NoticeContentFormatter.format(item));
        // A new formatter is made on each bind, and createTime is read as milliseconds and shown
        // in the default time zone.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));

        helper.setText(R.id.tv_name, item.getNoticeCreateNickName());
        // The pinned tag shows only when topStatus is 1.
        helper.setGone(R.id.tv_top, item.getTopStatus() != 1);

        if (rtl) {
            helper.setBackgroundResource(R.id.tv_top, R.drawable.bg_item_ac_group_notice_list_rv_top_rtl);
        } else {
            helper.setBackgroundResource(R.id.tv_top, R.drawable.bg_item_ac_group_notice_list_rv_top);
        }
    }
}
