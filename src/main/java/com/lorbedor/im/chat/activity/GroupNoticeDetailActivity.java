/*
 * Shows one group notice fetched by chat id and notice id, and lets members with a nonzero group
 * role edit or delete it. initView reads the launch extras, sets up the title and buttons, then
 * requests the notice. The fetch callback stores the result in the notice field, and bindNotice
 * paints it. Edit and delete both read that field and do nothing while it is still null. A
 * successful delete posts "updateGroupNotice", which GroupNoticeListActivity observes to refresh
 * its list, and then closes this screen.
 */
package com.lorbedor.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.lorbedor.base.activity.BaseActivity;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.databinding.ActivityGroupNoticeDetailBinding;
import com.lorbedor.imsdk.db.greendao.GroupEntity;

import java.text.SimpleDateFormat;

import unnamed.ChatRepository;
import unnamed.ErrorMessages;
import unnamed.EventBusHub;
import unnamed.GsonHolder;
import unnamed.ImageLoader;
import unnamed.LayoutDirectionUtil;
import unnamed.NoticeContentFormatter;
import unnamed.NoticeDeleteCallback;
import unnamed.NoticeFetchCallback;
import unnamed.ToastUtil;

public class GroupNoticeDetailActivity extends BaseActivity<ActivityGroupNoticeDetailBinding> {
    /**
     * Writes the three extras that initView reads back under the same keys, so a key renamed here
     * must be renamed there too.
     */
    public static void start(Context context, String chatId, String noticeId, int groupRole) {
        Intent intent = new Intent(context, GroupNoticeDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("noticeId", noticeId);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }

    public String chatId;
    public String noticeId;
    public int groupRole;
    public boolean canManage;
    /**
     * Null until the fetch in loadNotice succeeds, and it stays null if that fetch fails.
     */
    public GroupEntity.GroupNoticeDTO notice;
    public boolean rtl;

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        noticeId = getIntent().getStringExtra("noticeId");
        groupRole = getIntent().getIntExtra("groupRole", 0);
        // A missing groupRole extra reads as 0, so the manage buttons show for every nonzero role
        // and are hidden only for 0.
        canManage = groupRole != 0;
        setupViews();
        loadNotice();
    }

    @Override
    public void onEvent() {
        click(mBinding.btModify, this::onModifyClick);
        click(mBinding.btDelete, this::onDeleteClick);
    }

    public final void setupViews() {
        setTitle(this.getString(R.string.group_notice));
        // INVISIBLE rather than GONE keeps the buttons' space in the layout for members who cannot
        // manage.
        mBinding.btModify.setVisibility(canManage ? View.VISIBLE : View.INVISIBLE);
        mBinding.btDelete.setVisibility(canManage ? View.VISIBLE : View.INVISIBLE);
        rtl = LayoutDirectionUtil.isRtl(this);
        if (rtl) {
            mBinding.tvTop.setBackgroundResource(R.drawable.bg_item_ac_group_notice_list_rv_top_rtl);
        } else {
            mBinding.tvTop.setBackgroundResource(R.drawable.bg_item_ac_group_notice_list_rv_top);
        }
    }

    /**
     * 加载群公告
     */
    public final void loadNotice() {
        showLoadingDialog("");
        ChatRepository.getInstance().getNotice(chatId, noticeId, new NoticeFetchCallback() {
            @Override
            public void onSuccess(GroupEntity.GroupNoticeDTO data) {
                hideDialog();
                notice = data;
                bindNotice();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                // Still binds on failure with notice possibly null, which gives a blank name and
                // time, a hidden pin badge and the default avatar.
                bindNotice();
                ToastUtil.show(ErrorMessages.getInstance().getMessage(errorCode, errorMsg));
            }
        });
    }

    public final void bindNotice() {
        mBinding.tvName.setText(notice == null ? "" : notice.getNoticeCreateNickName());
        mBinding.tvContent.setText(NoticeContentFormatter.format(notice));
        mBinding.tvTime.setText(notice == null ? "" : TimeUtils.millis2String(notice.getCreateTime(), new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")));
        // The pin badge shows only when topStatus is exactly 1; a null notice or any other value
        // hides it with GONE.
        mBinding.tvTop.setVisibility(notice != null && notice.getTopStatus() == 1 ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance()
                .load(notice != null ? notice.getUserHeader() : "")
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .circleCrop(true)
                .into(mBinding.ivAvatar);
    }

    private void onModifyClick(View v) {
        modifyNotice();
    }

    private void onDeleteClick(View v) {
        deleteNotice();
    }

    public final void deleteNotice() {
        // Guards against a click before the fetch has succeeded. The request itself uses noticeId
        // from the intent, not the fetched object.
        if (notice == null) {
            return;
        }
        showLoadingDialog("");
        ChatRepository.getInstance().deleteNotice(chatId, noticeId, new NoticeDeleteCallback() {
            @Override
            public void onSuccess() {
                hideDialog();
                ToastUtil.show(getString(R.string.publish_delete_success));
                // Posts true on the shared "updateGroupNotice" event, whose observer in
                // GroupNoticeListActivity calls autoRefresh on its list.
                EventBusHub.getInstance().getEvent("updateGroupNotice").setValue(true);
                finish();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                hideDialog();
                ToastUtil.show(ErrorMessages.getInstance().getMessage(errorCode, errorMsg));
            }
        });
    }

    public final void modifyNotice() {
        if (notice == null) {
            return;
        }
        String currentId = notice.getNoticeId();
        // The editor receives the whole fetched notice as Gson JSON plus its id, the same shape
        // GroupNoticeListActivity.openEditor sends.
        String noticeJson = GsonHolder.getGson().toJson(notice);
        GroupNoticeActivity.startEditor(this, chatId, groupRole, noticeJson, currentId);
    }
}
