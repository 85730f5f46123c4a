/*
 * Screen that edits or publishes a group notice, opened through startEditor with the chat id, the
 * notice id and the notice as JSON. initView reads the extras, labels the header's right text as
 * send or save depending on whether a notice id is present, and fills the text box and pinned
 * checkbox from the JSON. Tapping that text calls ChatRepository.saveNotice with the text and a
 * pinned flag of 1 or 0. On success it posts true to the updateGroupNotice event and closes. On
 * failure it shows the mapped error and stays open.
 */
package com.lorbedor.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lorbedor.base.activity.BaseActivity;
import com.lorbedor.im.chat.R;
import com.lorbedor.im.chat.databinding.ActivityGroupNoticeBinding;
import com.lorbedor.imsdk.db.greendao.GroupEntity;

import unnamed.ChatRepository;
import unnamed.ErrorMessages;
import unnamed.EventBusHub;
import unnamed.GsonHolder;
import unnamed.NoticeDeleteCallback;
import unnamed.ToastUtil;

/**
 * The notice editor: an empty noticeJson and noticeId publish a new notice, otherwise that
 * notice's text and pinned state are edited.
 */
public class GroupNoticeActivity extends BaseActivity<ActivityGroupNoticeBinding> {
    public String chatId;
    public String noticeId;

    /**
     * chatId and noticeId travel as string extras. An empty noticeJson leaves the editor blank.
     */
    public static void startEditor(Context context, String chatId, int groupRole, String noticeJson, String noticeId) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        intent.putExtra("noticeJson", noticeJson);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        noticeId = getIntent().getStringExtra("noticeId");
        setTitle(getString(R.string.group_notice));
        showRightTv(true);
        mTvRightSubTitle.setBackgroundResource(R.drawable.selector_title_right_btn);
        // An empty or null noticeId selects the send label, and any other id selects save.
        setRightTvText(getString(TextUtils.isEmpty(noticeId) ? R.string.chat_new_group_send : R.string.menu_save));
        String noticeJson = getIntent().getStringExtra("noticeJson");
        if (!TextUtils.isEmpty(noticeJson)) {
            GroupEntity.GroupNoticeDTO notice = GsonHolder.getGson().fromJson(noticeJson, GroupEntity.GroupNoticeDTO.class);
            mBinding.etContent.setText(notice.getNoticeContent());
            // A topStatus of 1 means pinned; any other value leaves the box unchecked.
            mBinding.cbTop.setChecked(notice.getTopStatus() == 1);
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, v -> finish());
        click(mTvRightSubTitle, this::onSaveClick);
    }

    private void onSaveClick(View v) {
        // The loading dialog cannot be cancelled, so it stays up until one of the callbacks hides
        // it.
        showLoadingDialog("");
        ChatRepository.getInstance().saveNotice(chatId, noticeId, mBinding.etContent.getText().toString(),
                mBinding.cbTop.isChecked() ? 1 : 0, new NoticeDeleteCallback() {
                    @Override
                    public void onSuccess() {
                        hideDialog();
                        // Posted before finish, so observers of updateGroupNotice learn of the
                        // change.
                        EventBusHub.getInstance().getEvent("updateGroupNotice").setValue(true);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideDialog();
                        ToastUtil.show(ErrorMessages.getInstance().getMessage(code, message));
                    }
                });
    }
}
